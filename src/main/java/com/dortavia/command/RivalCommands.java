/*
 * Registers the /rival command tree and sends each subcommand to a handler that reads or changes
 * the world's RivalSavedData. When the Nyu whose UUID that data records is loaded, the handler
 * also acts on the entity. Handlers that touch the entity first resolve it through loadedNyu:
 * stage, despawn and reset go on without it, while duel refuses. Every handler ends in reply or
 * fail, so its integer result (1 or 0) tells whether the command took effect.
 */
package com.dortavia.command;

import com.dortavia.entity.NyuEntity;
import com.dortavia.entity.RivalPersonality;
import com.dortavia.world.RivalSavedData;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** The /rival command: state, stage, personality, duel, automatic spawn, despawn and reset. */
public final class RivalCommands {
    private RivalCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate sits on the root literal, so it guards every subcommand;
        // CommandsTest shows a source built with 0 is refused even for status. The stage argument
        // is bounded to 0..9 by the parser, so "rival stage 12" throws before stage() runs. The
        // personality argument accepts any single word and is only checked later, inside
        // personality().
        dispatcher.register(Commands.m_82127_("rival")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("status").executes(RivalCommands::status))
                .then(Commands.m_82127_("stage")
                        .then(Commands.m_82129_("stage", IntegerArgumentType.integer(0, 9))
                                .executes(RivalCommands::stage)))
                .then(Commands.m_82127_("personality")
                        .then(Commands.m_82129_("personality", StringArgumentType.word())
                                .executes(RivalCommands::personality)))
                .then(Commands.m_82127_("duel").executes(RivalCommands::duel))
                .then(Commands.m_82127_("spawn")
                        .then(Commands.m_82127_("enable").executes(context -> automaticSpawn(context, true)))
                        .then(Commands.m_82127_("disable").executes(context -> automaticSpawn(context, false))))
                .then(Commands.m_82127_("despawn").executes(RivalCommands::despawn))
                .then(Commands.m_82127_("reset").executes(RivalCommands::reset)));
    }

    private static RivalSavedData data(CommandContext<CommandSourceStack> context) {
        // Nothing is cached; every handler fetches the saved data again on each call.
        return RivalSavedData.get(context.getSource().m_81372_());
    }

    /** The Nyu of this world, when its entity is loaded in the overworld. */
    private static Optional<NyuEntity> loadedNyu(CommandContext<CommandSourceStack> context) {
        // The saved data comes from the source, but the entity is always searched for in this
        // overworld level by the stored UUID. No UUID, no entity for it, or an entity that is not
        // a NyuEntity all give an empty Optional, because Optional.map turns a null lookup into
        // empty.
        ServerLevel overworld = context.getSource().m_81377_().m_129783_();
        return data(context).getNyuUuid()
                .map(overworld::m_8791_)
                .filter(NyuEntity.class::isInstance)
                .map(NyuEntity.class::cast);
    }

    private static int reply(CommandContext<CommandSourceStack> context, String message) {
        // Returns Command.SINGLE_SUCCESS (1), the value Brigadier counts as one success.
        context.getSource().m_288197_(() -> Component.m_237113_(message), true);
        return Command.SINGLE_SUCCESS;
    }

    private static int fail(CommandContext<CommandSourceStack> context, String message) {
        context.getSource().m_81352_(Component.m_237113_(message));
        // Returns 0, the result CommandsTest expects for an unknown personality or a duel without
        // a loaded Nyu.
        return 0;
    }

    private static String yesNo(boolean value) {
        return value ? "sí" : "no";
    }

    /**
     * Reads only saved data, so status answers even when no Nyu is loaded. The "\n" separators put
     * the whole report into a single chat message.
     */
    private static int status(CommandContext<CommandSourceStack> context) {
        RivalSavedData data = data(context);
        return reply(context, "Nyu - etapa " + data.getProgressStage()
                + " (progreso " + data.getNyuKillProgress() + "/" + data.getKillProgressRequirement()
                + "), personalidad " + data.getPersonality()
                + "\nViva: " + yesNo(data.isAlive()) + ", presente: " + yesNo(data.isSpawned())
                + ", aparición automática: " + yesNo(data.isAutomaticSpawnEnabled())
                + "\nRivalidad: " + data.getRivalry() + ", respeto: " + data.getRespect()
                + ", ataques del jugador: " + data.getPlayerAttacks()
                + "\nVictorias del jugador: " + data.getPlayerVictories() + ", victorias de Nyu: " + data.getNyuVictories()
                + ", acercamientos sorpresa: " + data.getSurpriseApproaches()
                + "\nÚltimo encuentro: " + data.getLastEncounterTime()
                + ", muerte permanente desbloqueada (diamantes): " + yesNo(data.isPermanentDeathUnlocked()));
    }

    private static int stage(CommandContext<CommandSourceStack> context) {
        int stage = IntegerArgumentType.getInteger(context, "stage");
        // The saved stage is written first, then a loaded Nyu gets its equipment forced to the
        // same stage at once. An unloaded Nyu changes only through the saved value.
        data(context).setProgressStage(stage);
        loadedNyu(context).ifPresent(nyu -> nyu.forceEquipmentStage(stage));
        return reply(context, "Nyu pasa a la etapa " + stage + ".");
    }

    private static int personality(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "personality");
        try {
            // Enum.valueOf is case-sensitive, so "ranged" fails while "RANGED" works. Storing
            // name() keeps the saved string exactly equal to a constant's name.
            data(context).setPersonality(RivalPersonality.valueOf(name).name());
        } catch (IllegalArgumentException exception) {
            // Nothing was written to saved data on this path, so the personality stays as it was,
            // "ADAPTIVE" in a fresh world per CommandsTest.
            return fail(context, "Personalidad desconocida: " + name + " (DIRECT, RANGED, CAUTIOUS o ADAPTIVE).");
        }
        return reply(context, "La personalidad de Nyu ahora es " + name + ".");
    }

    private static int duel(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Optional<NyuEntity> nyu = loadedNyu(context);
        // The loaded check comes first, so a missing Nyu returns 0 before the source call below,
        // which can throw CommandSyntaxException.
        if (nyu.isEmpty()) {
            return fail(context, "Nyu no está cargada en el mundo.");
        }
        nyu.get().forceDuel(context.getSource().m_81375_());
        return reply(context, "Nyu acepta el duelo.");
    }

    private static int automaticSpawn(CommandContext<CommandSourceStack> context, boolean enabled) {
        if (enabled) {
            data(context).enableAutomaticSpawn();
        } else {
            data(context).disableAutomaticSpawn();
        }
        return reply(context, "Aparición automática de Nyu " + (enabled ? "activada." : "desactivada."));
    }

    private static int despawn(CommandContext<CommandSourceStack> context) {
        // The entity is handled before the record changes, because loadedNyu finds it through the
        // UUID that clearNyu receives.
        loadedNyu(context).ifPresent(NyuEntity::m_146870_);
        RivalSavedData data = data(context);
        // With a recorded UUID, clearNyu gets that UUID; with none, only the spawned flag is
        // cleared. Both branches run whether or not an entity was loaded, so a record whose entity
        // is unloaded is still cleared.
        data.getNyuUuid().ifPresentOrElse(data::clearNyu, () -> data.setSpawned(false));
        return reply(context, "Nyu se ha retirado.");
    }

    private static int reset(CommandContext<CommandSourceStack> context) {
        // Same order as despawn: the entity is resolved while its UUID is still recorded, before
        // resetProgress changes the data. CommandsTest then expects stage 0 and personality
        // ADAPTIVE.
        loadedNyu(context).ifPresent(NyuEntity::m_146870_);
        data(context).resetProgress();
        return reply(context, "La rivalidad con Nyu se ha reiniciado.");
    }
}
