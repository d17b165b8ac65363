/*
 * Runs /rival text through TestWorld.run and checks saved data, chat and the loaded Nyu after each
 * command. The first test walks through the commands on one world, so each step relies on the
 * state the earlier ones left. The second checks each refusal path: parser range, unknown
 * personality, no loaded Nyu and a source without permission.
 */
package com.dortavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavia.entity.NyuEntity;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class CommandsTest {
    @Test
    void operatorsSetTheStagePersonalityDuelSpawningAndResetThroughRival() throws Exception {
        TestWorld world = new TestWorld(false);
        // 100 ticks first, so that loadedNyu has an entity to return when the commands start.
        world.tick(100);
        NyuEntity nyu = world.loadedNyu();
        world.run("rival stage 4");
        world.run("rival status");
        assertTrue(world.lastChat().contains("etapa 4"), world.lastChat());
        assertTrue(nyu.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42468_));
        world.run("rival personality RANGED");
        assertEquals("RANGED", world.data().getPersonality());
        world.run("rival duel");
        assertSame(world.steve, nyu.m_5448_());

        // Disabling automatic spawning before despawn keeps the 300 later ticks from bringing Nyu
        // back, so the UUID stays empty.
        world.run("rival spawn disable");
        world.run("rival despawn");
        assertTrue(nyu.isRemoved());
        assertFalse(world.data().isSpawned());
        world.tick(300);
        assertTrue(world.data().getNyuUuid().isEmpty());

        world.run("rival spawn enable");
        world.tick(100);
        NyuEntity returned = world.loadedNyu();
        // Reset must remove the entity that came back after re-enabling, and return stage and
        // personality to 0 and ADAPTIVE.
        world.run("rival reset");
        assertTrue(returned.isRemoved());
        assertEquals(0, world.data().getProgressStage());
        assertEquals("ADAPTIVE", world.data().getPersonality());

        world.tick(100);
        world.loadedNyu().m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK); // the record stays, the entity is gone
        // With the entity unloaded but its UUID still recorded, despawn takes the clearNyu branch.
        // After 100 ticks a loaded, unremoved Nyu exists again.
        world.run("rival despawn");
        world.tick(100);
        assertFalse(world.loadedNyu().isRemoved());
    }

    @Test
    void badStagesUnknownPersonalitiesAMissingNyuAndPlayersWithoutPermissionAreRefused() throws Exception {
        TestWorld world = new TestWorld(false);
        // 12 lies outside the 0..9 argument range, so the parser throws before the handler runs.
        assertThrows(CommandSyntaxException.class, () -> world.run("rival stage 12"));
        assertEquals(0, world.run("rival personality SNEAKY"));
        assertTrue(world.lastChat().startsWith("Personalidad desconocida"));
        assertEquals("ADAPTIVE", world.data().getPersonality());
        assertEquals(0, world.run("rival duel"));
        // A source built from steve with 0 fails the root requires check, so even status throws.
        assertThrows(CommandSyntaxException.class,
                () -> world.server.runCommand(new CommandSourceStack(world.steve, 0), "rival status"));
    }
}
