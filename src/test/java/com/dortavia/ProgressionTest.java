/*
 * Exercises the rival's progress stage and what it changes: stage rises driven by the armour
 * players wear, kill progress weighted by the victim's max health against per-stage requirements,
 * the equipment selector's choice by slot and stage, and Nyu's pickup of food and gear. Tests
 * either tick a TestWorld or call RivalSavedData and RivalEquipmentSelector directly, then read
 * saved data, attributes and equipment slots.
 */
package com.dortavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavia.api.RivalEquipmentSelector;
import com.dortavia.entity.NyuEntity;
import com.dortavia.world.RivalSavedData;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ProgressionTest {
    private static void wearIron(ServerPlayer player) {
        Item[] pieces = {Items.f_42471_, Items.f_42470_, Items.f_42469_, Items.f_42468_};
        // Indices 2 to 5 of EquipmentSlot.values() are FEET, LEGS, CHEST and HEAD in enum order,
        // so pieces[0] goes on the feet and pieces[3] on the head.
        for (int i = 0; i < 4; i++) player.m_8061_(EquipmentSlot.values()[i + 2], new ItemStack(pieces[i]));
    }

    @Test
    void theStageFollowsTheArmourPlayersWearAndScalesWithTheirNumber() throws Exception {
        TestWorld world = new TestWorld(false);
        wearIron(world.steve);
        wearIron(world.server.addPlayer("Alex", 0.5, 64.0, 3.5));
        NyuEntity nyu = world.nyu(0.5, 40.5);
        world.tick(200);
        assertEquals(1, world.data().getProgressStage());
        assertTrue(nyu.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42476_));
        // With two players wearing the set at stage 1, the expected 24.0 from m_21233_ and 3.75
        // for f_22281_ compare with the 20.0 and 3.0 a fresh Nyu has in LoadTest.
        assertEquals(24.0F, nyu.m_21233_());
        assertEquals(3.75, nyu.getAttributeValue(Attributes.f_22281_), 1.0E-9);
        world.tick(200);
        assertEquals(1, world.data().getProgressStage()); // one step per upgrade cooldown

        world.data().unlockPermanentDeath();
        world.tick(6000);
        assertEquals(2, world.data().getProgressStage());
    }

    @Test
    void killPointsByVictimSizeRaiseTheStageWithParticlesAndSound() throws Exception {
        TestWorld world = new TestWorld(false);
        NyuEntity nyu = world.nyu(0.5, 40.5);
        // Victims of max health 10, 100 and 20 should leave progress at 1, 11 and 14, so their
        // kills add 1, 10 and 3 points; only the first victim is a COW.
        float[] victims = {10.0F, 100.0F, 20.0F};
        int[] progress = {1, 11, 14};
        for (int i = 0; i < victims.length; i++) {
            var victim = i == 0 ? world.spawn(TestWorld.COW, 0.5, 30.5, victims[i]) : world.spawn(TestWorld.ZOMBIE, 0.5, 30.5, victims[i]);
            victim.hurt(new DamageSource(nyu), 1000.0F);
            assertEquals(progress[i], world.data().getNyuKillProgress());
        }
        // 14 points are still below stage 0's requirement of 15, so no effect is recorded yet. The
        // next 3-point kill reaches 17, the stage becomes 1, and progress restarts at 0 rather
        // than keeping the 2 over.
        assertTrue(world.level.effects.isEmpty());
        world.spawn(TestWorld.ZOMBIE, 0.5, 30.5, 20.0F).hurt(new DamageSource(nyu), 1000.0F);
        assertEquals(1, world.data().getProgressStage());
        assertEquals(0, world.data().getNyuKillProgress());
        assertTrue(world.level.effects.containsAll(List.of(ParticleTypes.f_123748_, SoundEvents.f_12275_)));
        assertTrue(nyu.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42476_));

        int[] requirements = {15, 25, 40, 60, 85, 115, 150, 200, 300, 0};
        RivalSavedData data = new RivalSavedData();
        for (int stage = 0; stage <= 9; stage++) {
            data.setProgressStage(stage);
            assertEquals(requirements[stage], data.getKillProgressRequirement());
        }
        // At stage 9, whose requirement is 0, even a victim of max health 500 makes recordNyuKill
        // return false.
        assertFalse(data.recordNyuKill(world.spawn(TestWorld.ZOMBIE, 0.5, 30.5, 500.0F)));
    }

    @Test
    void equipmentUpgradesOnlyToCloseObtainableGearBeforeTheLastStage() throws Exception {
        TestWorld world = new TestWorld(false);
        // Registers two extra items as selector candidates. The sword must not become the stage-9
        // main-hand choice, which is Items.f_42393_. The chest armour is the stage-5 choice over
        // the stack held in diamond.
        ForgeRegistries.ITEMS.register(new ResourceLocation("testmod", "unobtainable_blade"), new SwordItem(40, -2.4F));
        Item plate = new ArmorItem(EquipmentSlot.CHEST, 8, 2.5F);
        ForgeRegistries.ITEMS.register(new ResourceLocation("testmod", "reinforced_plate"), plate);
        ItemStack stone = new ItemStack(Items.f_42425_);
        assertTrue(RivalEquipmentSelector.selectForStage(world.level, EquipmentSlot.MAINHAND, stone, 0).m_150930_(Items.f_42425_));
        assertTrue(RivalEquipmentSelector.selectForStage(world.level, EquipmentSlot.MAINHAND, stone, 9).m_150930_(Items.f_42393_));
        ItemStack diamond = new ItemStack(Items.f_42473_);
        assertTrue(RivalEquipmentSelector.selectForStage(world.level, EquipmentSlot.CHEST, diamond, 5).m_150930_(plate));
        assertTrue(RivalEquipmentSelector.selectForStage(world.level, EquipmentSlot.CHEST, new ItemStack(Items.f_42465_), 4)
                .m_150930_(Items.f_42465_));
    }

    @Test
    void nyuTurnsPickedUpFoodIntoSuppliesAndWearsBetterGearDroppingTheOld() throws Exception {
        TestWorld world = new TestWorld(false);
        NyuEntity nyu = world.nyu(0.5, 40.5);
        CompoundTag supplies = new CompoundTag();
        supplies.m_128405_("GoldenAppleSupplies", 0);
        supplies.m_128405_("FoodSupplies", 1);
        supplies.m_128405_("SupplyCooldown", 3600);
        nyu.m_7378_(supplies);
        // All three stacks appear at Nyu's spot. After one tick only one of the two f_42436_ is
        // taken, raising golden-apple supplies from 0 to 1, and the bread is used up, raising food
        // from 1 to 2. The helmet stack is worn, and the f_42407_ worn before drops as one item
        // entity in Nyu's box.
        ItemEntity apples = new ItemEntity(world.level, 0.5, 64.0, 40.5, new ItemStack(Items.f_42436_, 2));
        ItemEntity bread = new ItemEntity(world.level, 0.5, 64.0, 40.5, new ItemStack(Items.f_42406_));
        ItemEntity helmet = new ItemEntity(world.level, 0.5, 64.0, 40.5, new ItemStack(Items.f_42472_));
        List.of(apples, bread, helmet).forEach(world.level::m_7967_);
        world.tick(1);
        assertEquals(1, nyu.getGoldenAppleSupplies());
        assertEquals(1, apples.m_32055_().getCount());
        assertEquals(2, nyu.getFoodSupplies());
        assertTrue(bread.isRemoved());
        assertTrue(nyu.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42472_));
        assertTrue(world.level.m_6443_(ItemEntity.class, nyu.m_20191_(), item -> item.m_32055_().m_150930_(Items.f_42407_))
                .size() == 1);
    }
}
