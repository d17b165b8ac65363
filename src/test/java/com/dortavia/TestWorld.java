/*
 * Builds a server world for the tests. Each instance runs ModLoader.load for the dedicated-server
 * side, and only then creates a MinecraftServer over the given saved-data map and adds the player
 * steve. Tests drive it with tick and run, place Nyu or plain mobs through the helpers, and read
 * rival state through data(). Passing one map to two instances lets a test save in the first and
 * load in the second.
 */
package com.dortavia;

import com.dortavia.entity.ModEntities;
import com.dortavia.entity.NyuEntity;
import com.dortavia.world.RivalSavedData;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** A world on the stand-in server, with the mod loaded as the game loads it, and Steve at (0.5, 64, 0.5). */
public final class TestWorld {
    /**
     * Victim types for the tests; the classes below add nothing to Monster, Animal and
     * TamableAnimal.
     */
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, "minecraft:zombie");
    public static final EntityType<Cow> COW = new EntityType<>(Cow::new, MobCategory.CREATURE, 0.9F, 1.4F, "minecraft:cow");
    public static final EntityType<Wolf> WOLF = new EntityType<>(Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, "minecraft:wolf");

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer steve;

    public TestWorld(boolean hardcore) throws Exception { this(hardcore, new HashMap<>()); }

    public TestWorld(boolean hardcore, Map<String, CompoundTag> savedData) throws Exception {
        ModLoader.load(Dist.DEDICATED_SERVER);
        server = new MinecraftServer(hardcore, savedData);
        level = server.m_129783_();
        steve = server.addPlayer("Steve", 0.5, 64.0, 0.5);
    }

    public RivalSavedData data() { return RivalSavedData.get(level); }

    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) server.tick();
    }

    public int run(String command) throws CommandSyntaxException {
        return server.runCommand(new CommandSourceStack(steve, 4), command);
    }

    /**
     * With no messages yet, get(-1) throws IndexOutOfBoundsException.
     */
    public String lastChat() { return steve.messages.get(steve.messages.size() - 1).getString(); }

    /** The world's Nyu, as RivalSavedData names it. */
    public NyuEntity loadedNyu() {
        // Throws NoSuchElementException when no Nyu UUID is stored or when m_8791_ returns null,
        // which leaves the Optional empty; an entity of another class makes the cast throw
        // ClassCastException.
        return data().getNyuUuid().map(level::m_8791_).map(NyuEntity.class::cast).orElseThrow();
    }

    /** Places this world's Nyu as the spawner does. */
    public NyuEntity nyu(double x, double z) {
        // Runs in this order: create, place at y 64, add to the level, restore stored state from
        // the saved data, then record the entity there.
        NyuEntity nyu = ModEntities.NYU.get().m_20615_(level);
        nyu.m_7678_(x, 64.0, z, 0.0F, 0.0F);
        level.m_7967_(nyu);
        nyu.restorePersistentState(data());
        data().setNyu(nyu);
        return nyu;
    }

    public <T extends Mob> T spawn(EntityType<T> type, double x, double z, float maxHealth) {
        T mob = type.m_20615_(level);
        mob.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        mob.m_21153_(maxHealth);
        mob.setPos(x, 64.0, z);
        level.m_7967_(mob);
        return mob;
    }

    public static String stderrOf(Runnable action) {
        // System.err is swapped for an autoflushing in-memory stream. The finally block puts the
        // old stream back even when the action throws; the exception then propagates and nothing
        // is returned.
        PrintStream original = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setErr(original);
        }
        // Decoded with the platform default charset, the same one the PrintStream encodes with.
        return captured.toString();
    }

    public static final class Zombie extends Monster {
        Zombie(EntityType<? extends Monster> type, Level level) { super(type, level); }
    }

    public static final class Cow extends Animal {
        Cow(EntityType<? extends Animal> type, Level level) { super(type, level); }
    }

    public static final class Wolf extends TamableAnimal {
        Wolf(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }
    }
}
