/*
 * Tests the item compatibility registry open to other mods. Adapters registered with
 * RivalIntegrationRegistry say which stacks they support, what each slot scores and which slot an
 * item prefers. Item tags can forbid an item or raise its score. Items are added to the Forge item
 * registry under the testmod namespace. Results show in whether Nyu picks up dropped item entities
 * and what it equips, and in the registry's own answers.
 */
package com.dortavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavia.api.RivalIntegrationRegistry;
import com.dortavia.api.RivalItemAdapter;
import com.dortavia.entity.NyuEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class IntegrationTest {
    /**
     * Returns the item it registered, so tests can declare and register in one expression.
     */
    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("testmod", name), item);
        return item;
    }

    @Test
    void anotherModsAdapterScoresAllowsAndSlotsItsItemsForNyu() throws Exception {
        Item warHammer = register("war_hammer", new Item(UseAnim.NONE));
        Item uncraftableHammer = register("uncraftable_hammer", new Item(UseAnim.NONE));
        TestWorld world = new TestWorld(false);
        Item runeHelm = register("rune_helm", new Item(UseAnim.NONE));
        // The first adapter supports both hammers but scores only MAINHAND, at 14, and leaves the
        // preferred slot to the default.
        RivalIntegrationRegistry.registerItemAdapter(new RivalItemAdapter() {
            @Override
            public boolean supports(ItemStack stack) { return stack.m_150930_(warHammer) || stack.m_150930_(uncraftableHammer); }

            @Override
            public double getCombatScore(ItemStack stack, EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? 14.0 : 0.0; }
        });
        // The second adapter scores the rune helm 30 in every slot and prefers HEAD for it.
        RivalIntegrationRegistry.registerItemAdapter(new RivalItemAdapter() {
            @Override
            public boolean supports(ItemStack stack) { return stack.m_150930_(runeHelm); }

            @Override
            public double getCombatScore(ItemStack stack, EquipmentSlot slot) { return 30.0; }

            @Override
            public EquipmentSlot getPreferredSlot(ItemStack stack) { return EquipmentSlot.HEAD; }
        });
        NyuEntity nyu = world.nyu(0.5, 40.5);
        ItemEntity uncraftable = new ItemEntity(world.level, 0.5, 64.0, 40.5, new ItemStack(uncraftableHammer));
        world.level.m_7967_(uncraftable);
        world.tick(1);
        // The adapters answer the same for both hammers, yet the dropped uncraftable hammer is
        // still on the ground after a tick. Pickup therefore depends on more than supports and
        // getCombatScore.
        assertFalse(uncraftable.isRemoved());
        world.level.m_7967_(new ItemEntity(world.level, 0.5, 64.0, 40.5, new ItemStack(warHammer)));
        world.tick(1);
        // The war hammer is picked up and held in the main hand within one tick.
        assertTrue(nyu.m_21205_().m_150930_(warHammer));
        nyu.forceEquipmentStage(9);
        // Forcing stage 9 puts the rune helm in the head slot.
        assertTrue(nyu.m_6844_(EquipmentSlot.HEAD).m_150930_(runeHelm));
    }

    @Test
    void itemTagsForbidOrPreferItems() throws Exception {
        TestWorld world = new TestWorld(false);
        Item cursed = register("cursed_helm", new ArmorItem(EquipmentSlot.HEAD, 10, 0.0F));
        Item stick = register("training_stick", new Item(UseAnim.NONE));
        Item plain = register("plain_stick", new Item(UseAnim.NONE));
        NyuEntity nyu = world.nyu(0.5, 40.5);
        ItemEntity dropped = new ItemEntity(world.level, 0.5, 64.0, 40.5, new ItemStack(cursed));
        world.level.m_7967_(dropped);
        world.tick(1);
        // The cursed helm is left on the ground, canNyuUse is false, its score is 0.0 and it is
        // never worn.
        assertFalse(dropped.isRemoved());
        assertFalse(RivalIntegrationRegistry.canNyuUse(new ItemStack(cursed)));
        assertEquals(0.0, RivalIntegrationRegistry.getCombatScore(new ItemStack(cursed), EquipmentSlot.HEAD));
        // The training stick must score exactly 4.0 more than the plain stick in MAINHAND, the
        // boost the preferring tag adds.
        assertEquals(RivalIntegrationRegistry.getCombatScore(new ItemStack(plain), EquipmentSlot.MAINHAND) + 4.0,
                RivalIntegrationRegistry.getCombatScore(new ItemStack(stick), EquipmentSlot.MAINHAND));
        assertFalse(nyu.m_6844_(EquipmentSlot.HEAD).m_150930_(cursed));
    }

    @Test
    void aFailingAdapterIsLoggedAndSkipped() throws Exception {
        new TestWorld(false);
        Item fragile = register("fragile_helm", new ArmorItem(EquipmentSlot.HEAD, 2, 0.0F));
        RivalIntegrationRegistry.registerItemAdapter(new RivalItemAdapter() {
            @Override
            public boolean supports(ItemStack stack) {
                // Throws only for the fragile helm, so every other item simply gets false from
                // this adapter.
                if (stack.m_150930_(fragile)) throw new IllegalStateException("broken adapter");
                return false;
            }

            @Override
            public double getCombatScore(ItemStack stack, EquipmentSlot slot) { return 99.0; }
        });
        double[] score = new double[1];
        String log = TestWorld.stderrOf(() -> score[0] = RivalIntegrationRegistry.getCombatScore(new ItemStack(fragile), EquipmentSlot.HEAD));
        // The exception is caught: the score falls back to 2.0, the armour value the helm was
        // built with, instead of the adapter's 99.0. The log names the stack as "1
        // testmod:fragile_helm".
        assertEquals(2.0, score[0]);
        assertTrue(log.contains("[RIVAL] An item compatibility adapter failed for 1 testmod:fragile_helm"), log);
        // The preferred slot still comes from the item itself, HEAD, even with the failing adapter
        // registered.
        assertEquals(EquipmentSlot.HEAD, RivalIntegrationRegistry.getPreferredSlot(new ItemStack(fragile)));
    }
}
