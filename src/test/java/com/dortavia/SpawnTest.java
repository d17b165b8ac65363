/*
 * Checks where and how the spawner places Nyu: the first appearance at tick 100 on ground away
 * from where the player faces, the fallbacks when no ground is close, a new Nyu after the recorded
 * one is unloaded, and the leave-and-return cycle when Nyu is far from every player.
 */
package com.dortavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavia.entity.NyuEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SpawnTest {
    @Test
    void nyuAppearsFarAwayOutOfSightOnSafeGroundEquippedForTheStage() throws Exception {
        TestWorld world = new TestWorld(false);
        // 99 ticks leave nothing spawned and the next tick does, so the first spawn lands exactly
        // on tick 100.
        world.tick(99);
        assertFalse(world.data().isSpawned());
        world.tick(1);
        NyuEntity nyu = world.loadedNyu();
        Vec3 offset = nyu.m_20182_().m_82546_(world.steve.m_20182_());
        double distance = Math.sqrt(offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_);
        assertTrue(distance >= 63.0 && distance <= 97.0, "distance " + distance);
        // The vector from m_20154_ dotted with the flattened, normalised offset must be at most
        // 0.36, meaning an angle of about 69 degrees or more between them.
        assertTrue(world.steve.m_20154_().m_82526_(offset.m_82542_(1, 0, 1).m_82541_()) <= 0.36);
        assertEquals(64.0, nyu.m_20186_());
        assertFalse(nyu.hasEffect(MobEffects.f_19591_));
        assertTrue(nyu.m_21205_().m_150930_(Items.f_42425_));
        assertTrue(nyu.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42407_));
        assertEquals(20.0F, nyu.m_21223_());
    }

    @Test
    void withoutGroundNearbyNyuUsesAHighPlatformThenTheAirThenThePlaceWest() throws Exception {
        TestWorld platform = new TestWorld(false);
        platform.steve.setPos(0.5, 100.0, 0.5);
        // Stone at y 90 wherever max(|x|, |z|) is 6 to 25, leaving an 11 by 11 gap under the
        // player at y 100; Nyu is expected on the stone at y 91.
        for (int x = -25; x <= 25; x++) {
            for (int z = -25; z <= 25; z++) {
                if (Math.max(Math.abs(x), Math.abs(z)) >= 6) platform.level.setBlock(new BlockPos(x, 90, z), Blocks.STONE);
            }
        }
        platform.tick(100);
        assertEquals(91.0, platform.loadedNyu().m_20186_());
        assertFalse(platform.loadedNyu().hasEffect(MobEffects.f_19591_));

        TestWorld air = new TestWorld(false);
        air.steve.setPos(0.5, 100.0, 0.5);
        air.tick(100);
        NyuEntity airborne = air.loadedNyu();
        // With no blocks at all, the expected spot is 12 blocks toward negative z at y 102, two
        // above the player, with effect f_19591_ added, which the other placements lack.
        assertEquals(new Vec3(0.5, 102.0, -11.5).toString(), airborne.m_20182_().toString());
        assertTrue(airborne.hasEffect(MobEffects.f_19591_));

        TestWorld pillar = new TestWorld(false);
        // One block at y 79 under a player at y 80; the expected spot is 72 blocks toward negative
        // x, at ground height 64.
        pillar.level.setBlock(new BlockPos(0, 79, 0), Blocks.STONE);
        pillar.steve.setPos(0.5, 80.0, 0.5);
        pillar.tick(100);
        assertEquals(new Vec3(-71.5, 64.0, 0.5).toString(), pillar.loadedNyu().m_20182_().toString());
    }

    @Test
    void aStalePresenceRecordIsRecoveredAfter600TicksAndNyuAppearsAgain() throws Exception {
        TestWorld world = new TestWorld(false);
        world.tick(100);
        NyuEntity lost = world.loadedNyu();
        UUID lostUuid = lost.m_20148_();
        lost.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        String log = TestWorld.stderrOf(() -> world.tick(600));
        assertTrue(log.contains("[RIVAL] Recovered a stale Nyu presence record"), log);
        world.tick(100);
        assertNotEquals(lostUuid, world.loadedNyu().m_20148_());
    }

    @Test
    void farFromEveryPlayerNyuLeavesAndLaterReturnsWithItsHealthAndSupplies() throws Exception {
        TestWorld world = new TestWorld(false);
        // Nyu starts 200 blocks from the only player; its 14.0 health goes into saved data when it
        // leaves within 40 ticks and comes back on the new entity.
        NyuEntity nyu = world.nyu(200.5, 0.5);
        nyu.m_21153_(14.0F);
        world.tick(40);
        assertTrue(nyu.isRemoved());
        assertFalse(world.data().isSpawned());
        assertEquals(14.0F, world.data().getStoredHealth());
        assertEquals(nyu.getHealingPotionSupplies(), world.data().getStoredHealingPotionSupplies());
        world.tick(300);
        NyuEntity returned = world.loadedNyu();
        assertNotEquals(nyu.m_20148_(), returned.m_20148_());
        assertEquals(14.0F, returned.m_21223_());
    }
}
