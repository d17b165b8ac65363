/*
 * Registers Nyu's entity type and attributes on the mod event bus, then listens on the Forge bus
 * for command registration and for three combat events that settle encounters between server
 * players and Nyu. Outcomes go into the per-level RivalSavedData and into advancements through
 * RivalAdvancements. Until the saved data reports permanent death as unlocked, damage to Nyu
 * outside one damage-type tag is capped so Nyu keeps one point and escapes, and any death that
 * still gets through is cancelled. The hurt handler works the other way: it cancels Nyu's hits on
 * Peaceful and caps them in Hardcore.
 */
package com.dortavia;

import com.mojang.logging.LogUtils;
import com.dortavia.advancement.RivalAdvancements;
import com.dortavia.command.RivalCommands;
import com.dortavia.entity.ModEntities;
import com.dortavia.entity.NyuEntity;
import com.dortavia.world.RivalSavedData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(DortaVia.MOD_ID)
public final class DortaVia {
    /**
     * Namespace for the mod and for every advancement id built in RivalAdvancements, so changing
     * it also changes those ids.
     */
    public static final String MOD_ID = "rival";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DortaVia() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.ENTITY_TYPES.register(modBus);
        modBus.addListener(this::registerAttributes);
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.NYU.get(), NyuEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        RivalCommands.register(event.getDispatcher());
    }

    /**
     * Handles two kinds of death: a server player killed by Nyu, which counts as a Nyu win, and
     * Nyu's own death in a server level, which before the unlock is usually turned into an escape.
     */
    @SubscribeEvent
    public void protectNyuBeforeDiamonds(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && event.getSource().m_7639_() instanceof NyuEntity nyu) {
            RivalSavedData data = RivalSavedData.get(player.m_284548_());
            data.recordNyuVictory(player.m_9236_().m_46467_());
            RivalAdvancements.awardNyuVictory(player);
            // The reward depends on progress: at stage 5 or more the player gets two
            // Items.f_42677_, and below that two Items.f_42406_. For example, stage 4 gives the
            // latter.
            ItemStack giftStack = new ItemStack(
                    data.getProgressStage() >= 5
                            ? Items.f_42677_
                            : Items.f_42406_,
                    2);
            // The gift is spawned as a loose item at the player's position in the player's level,
            // so it lies where the fight ended.
            player.m_284548_().m_7967_(new ItemEntity(
                    player.m_284548_(),
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    giftStack));
            player.m_213846_(Component.m_237113_("Nyu: La próxima vez hazlo mejor."));
            nyu.concludeEncounterVictory();
            return;
        }

        // Only runs when Nyu's level is a ServerLevel, which RivalSavedData.get needs.
        if (event.getEntity() instanceof NyuEntity nyu
                && nyu.m_9236_() instanceof ServerLevel level) {
            RivalSavedData data = RivalSavedData.get(level);
            if (!data.isPermanentDeathUnlocked()) {
                // Damage carrying this tag is let through even before the unlock: the death
                // stands, a normal respawn is queued and no victory is recorded.
                if (event.getSource().m_269533_(
                        DamageTypeTags.f_268738_)) {
                    data.prepareNormalRespawn(
                            nyu,
                            level.m_46467_());
                    return;
                }
                // The player wins the encounter, but Nyu escapes instead
                // of dying.
                event.setCanceled(true);
                // After the cancel, m_21153_ is called with 1.0F, the same one-point floor the
                // damage handler leaves Nyu with.
                nyu.m_21153_(1.0F);
                // An escape started earlier by the damage handler has already recorded this win,
                // so a second lethal event during that escape records nothing more.
                if (!nyu.isEscaping()) {
                    data.recordPlayerVictory(
                            level.m_46467_());
                    // The victory is recorded whoever caused the death, but only a server-player
                    // killer receives the advancements and the chat message.
                    if (event.getSource().m_7639_() instanceof ServerPlayer player) {
                        RivalAdvancements.awardPlayerVictory(
                                player,
                                data);
                        player.m_213846_(Component.m_237113_(
                                "Nyu escapó. Ganaste este encuentro."));
                    }
                }
                // A non-living or absent damage source gives a null attacker, which is passed on
                // to the escape as is.
                LivingEntity attacker = event.getSource()
                        .m_7639_()
                        instanceof LivingEntity living
                                ? living
                                : null;
                nyu.startEmergencyEscapeFrom(
                        attacker,
                        NyuEntity.DEFAULT_ESCAPE_TICKS);
                return;
            }
            // Once permanent death is unlocked the death is not cancelled, and a victory is
            // recorded only when a server player caused it.
            if (event.getSource().m_7639_() instanceof ServerPlayer winningPlayer) {
                data.recordPlayerVictory(
                        level.m_46467_());
                RivalAdvancements.awardPlayerVictory(
                        winningPlayer,
                        data);
            }
            // Under the m_7035_ check, which the hurt handler's comment ties to Hardcore, Nyu is
            // marked dead for good by its m_20148_ value. Otherwise the same respawn as in the tag
            // case is prepared.
            if (level.m_7654_().m_7035_()) {
                data.markPermanentlyDead(nyu.m_20148_());
            } else {
                data.prepareNormalRespawn(
                        nyu,
                        level.m_46467_());
            }
        }
    }

    /**
     * Handles damage to Nyu before it is applied, so most lethal hits are trimmed here and never
     * reach the death handler.
     */
    @SubscribeEvent
    public void limitLethalDamageBeforeDiamonds(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof NyuEntity nyu)
                || !(nyu.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        RivalSavedData data = RivalSavedData.get(level);
        // No cap after the unlock or for damage in the same tag the death handler lets through,
        // which are the two cases where Nyu is allowed to die.
        if (data.isPermanentDeathUnlocked()
                || event.getSource().m_269533_(
                        DamageTypeTags.f_268738_)) {
            return;
        }

        // Cap the damage so Nyu keeps at least one health point instead
        // of dying, then let Nyu escape.
        float maximumDamage = Math.max(
                0.0F,
                nyu.m_21223_() - 1.0F);
        // A hit equal to the cap also takes the capping path. Example: at 7 health the cap is 6,
        // so a hit of 5 passes untouched while a hit of 6 or 10 becomes 6 and triggers the escape.
        // At 0.5 health the cap is max(0, -0.5) = 0.
        if (event.getAmount() < maximumDamage) {
            return;
        }

        event.setAmount(maximumDamage);
        LivingEntity attacker = event.getSource()
                .m_7639_() instanceof LivingEntity living
                        ? living
                        : null;
        // Only the first capped hit of an escape records a win, and only when the attacker is a
        // server player.
        if (!nyu.isEscaping()
                && attacker instanceof ServerPlayer player) {
            data.recordPlayerVictory(
                    level.m_46467_());
            RivalAdvancements.awardPlayerVictory(
                    player,
                    data);
        }
        nyu.f_19802_ = 20;
        // m_147240_ is given strength 0.8 and the x and z offset from Nyu to the attacker. It is
        // skipped when there is no living attacker.
        if (attacker != null) {
            nyu.m_147240_(
                    0.8,
                    attacker.m_20185_() - nyu.m_20185_(),
                    attacker.m_20189_() - nyu.m_20189_());
        }
        // Applies MobEffects.f_19596_ for 120 ticks at amplifier 1. The escape below runs for 400
        // ticks rather than the NyuEntity.DEFAULT_ESCAPE_TICKS used by the death handler.
        nyu.m_7292_(new MobEffectInstance(
                MobEffects.f_19596_,
                120,
                1));
        nyu.startEmergencyEscapeFrom(
                attacker,
                400);
    }

    /**
     * A player hitting Nyu only logs the attack and grants the first-encounter advancement. Nyu
     * hitting a player is cancelled on Peaceful and, before the unlock, capped in Hardcore.
     */
    @SubscribeEvent
    public void trackCombatAndProtectHardcore(LivingHurtEvent event) {
        if (event.getEntity() instanceof NyuEntity nyu
                && event.getSource().m_7639_() instanceof ServerPlayer player) {
            RivalSavedData.get(player.m_284548_())
                    .recordPlayerAttack(player.m_9236_().m_46467_());
            RivalAdvancements.awardFirstEncounter(player);
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getSource().m_7639_() instanceof NyuEntity nyu)) {
            return;
        }

        ServerLevel level = player.m_284548_();
        RivalSavedData data = RivalSavedData.get(level);
        RivalAdvancements.awardFirstEncounter(player);
        // On Peaceful every Nyu hit is cancelled and the encounter ends as Nyu's win, but no Nyu
        // victory is recorded or awarded.
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            event.setCanceled(true);
            nyu.concludeEncounterVictory();
            return;
        }
        // Outside Hardcore, or after the unlock, Nyu's hit is left unchanged.
        if (!level.m_7654_().m_7035_()
                || data.isPermanentDeathUnlocked()) {
            return;
        }

        // In Hardcore, before permanent death is unlocked, a hit from Nyu
        // never leaves the player below three full hearts.
        float maximumDamage = player.m_21223_() - 6.0F;
        // At 6 health or less the cap is zero or negative, so the whole hit is cancelled. Example:
        // at 5 health the cap is -1, nothing lands, and a Nyu win is recorded unless an escape is
        // running.
        if (maximumDamage <= 0.0F) {
            event.setCanceled(true);
            if (!nyu.isEscaping()) {
                data.recordNyuVictory(level.m_46467_());
                RivalAdvancements.awardNyuVictory(player);
            }
            nyu.concludeEncounterVictory();
            return;
        }
        // Example: at 14 health the cap is 8. A hit of 8 or 12 becomes 8, leaving 6 health, and
        // ends the encounter as Nyu's win, while a hit of 7 passes and ends nothing.
        if (event.getAmount() >= maximumDamage) {
            event.setAmount(maximumDamage);
            if (!nyu.isEscaping()) {
                data.recordNyuVictory(level.m_46467_());
                RivalAdvancements.awardNyuVictory(player);
            }
            nyu.concludeEncounterVictory();
        }
    }
}
