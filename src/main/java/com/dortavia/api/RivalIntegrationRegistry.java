/*
 * Holds the registered RivalItemAdapter plug-ins and answers three questions about an item for
 * Nyu: its combat score in a slot, whether Nyu may use it, and which slot it prefers. Adapters are
 * asked in registration order. One that throws is logged and the next is tried, and when none
 * applies a built-in rule answers. The FORBIDDEN_FOR_NYU tag is checked ahead of the adapters for
 * score and use, but not for the preferred slot.
 */
package com.dortavia.api;

import com.dortavia.DortaVia;
import com.dortavia.registry.ModTags;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RivalIntegrationRegistry {
    /**
     * Copy-on-write list: each loop below iterates a snapshot, so an adapter registered meanwhile
     * never disturbs a loop already running.
     */
    private static final List<RivalItemAdapter> ITEM_ADAPTERS =
            new CopyOnWriteArrayList<>();

    private RivalIntegrationRegistry() {
    }

    /**
     * Null is rejected. Duplicates are kept, and registration order is the order in which adapters
     * are consulted, so earlier registrations win.
     */
    public static void registerItemAdapter(RivalItemAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException(
                    "Rival item adapter cannot be null");
        }
        ITEM_ADAPTERS.add(adapter);
    }

    /**
     * Empty or forbidden stacks score 0. The first supporting adapter's score is floored at 0 and
     * has the enchantment bonus added. Otherwise hand slots multiply damage by speed, other slots
     * add armor and toughness, and PREFERRED_WEAPONS then adds 4 in any slot. Example: +5 on
     * f_22281_ and -2.4 on f_22283_ give 6 × 1.6 = 9.6, and an item with no modifiers scores 1 × 4
     * = 4 in a hand.
     */
    public static double getCombatScore(
            ItemStack stack,
            EquipmentSlot slot) {
        if (stack.m_41619_()
                || stack.m_204117_(ModTags.Items.FORBIDDEN_FOR_NYU)) {
            return 0.0;
        }
        for (RivalItemAdapter adapter : ITEM_ADAPTERS) {
            // getEnchantmentScore runs inside this try as well, so a failure there is logged the
            // same way and the next adapter is tried.
            try {
                if (adapter.supports(stack)) {
                    return Math.max(
                            0.0,
                            adapter.getCombatScore(stack, slot))
                            + getEnchantmentScore(stack, slot);
                }
            } catch (RuntimeException exception) {
                DortaVia.LOGGER.warn(
                        "[RIVAL] An item compatibility adapter failed for {}",
                        stack,
                        exception);
            }
        }

        double score;
        if (slot == EquipmentSlot.MAINHAND
                || slot == EquipmentSlot.OFFHAND) {
            double attackDamage = getEffectiveAttribute(
                    stack,
                    slot,
                    Attributes.f_22281_,
                    1.0);
            double attackSpeed = getEffectiveAttribute(
                    stack,
                    slot,
                    Attributes.f_22283_,
                    4.0);
            // Speed is floored at 0.1, so a total speed of -1 still yields a tenth of the damage
            // rather than a zero or negative score.
            score = Math.max(0.0, attackDamage)
                    * Math.max(0.1, attackSpeed);
        } else {
            double armor = getEffectiveAttribute(
                    stack,
                    slot,
                    Attributes.f_22284_,
                    0.0);
            double toughness = getEffectiveAttribute(
                    stack,
                    slot,
                    Attributes.f_22285_,
                    0.0);
            score = Math.max(0.0, armor)
                    + Math.max(0.0, toughness);
        }
        if (stack.m_204117_(ModTags.Items.PREFERRED_WEAPONS)) {
            score += 4.0;
        }
        score += getEnchantmentScore(stack, slot);
        return score;
    }

    /**
     * Applies the stack's own modifiers for the slot to a fixed starting value, not the wearer's
     * attribute, in three passes. ADDITION amounts are summed, each MULTIPLY_BASE adds the
     * post-addition value times its amount, and each MULTIPLY_TOTAL multiplies by one plus its
     * amount. Example: base 1 with +5, +0.5 base and +0.2 total gives 6, then 9, then 10.8.
     */
    private static double getEffectiveAttribute(
            ItemStack stack,
            EquipmentSlot slot,
            Attribute wantedAttribute,
            double baseValue) {
        double withAdditions = baseValue;
        for (Map.Entry<Attribute, AttributeModifier> entry
                : stack.m_41638_(slot).entries()) {
            if (entry.getKey() == wantedAttribute
                    && entry.getValue().m_22217_()
                            == AttributeModifier.Operation.ADDITION) {
                withAdditions += entry.getValue().m_22218_();
            }
        }
        double withBaseMultipliers = withAdditions;
        for (Map.Entry<Attribute, AttributeModifier> entry
                : stack.m_41638_(slot).entries()) {
            if (entry.getKey() == wantedAttribute
                    && entry.getValue().m_22217_()
                            == AttributeModifier.Operation.MULTIPLY_BASE) {
                withBaseMultipliers += withAdditions
                        * entry.getValue().m_22218_();
            }
        }
        double result = withBaseMultipliers;
        for (Map.Entry<Attribute, AttributeModifier> entry
                : stack.m_41638_(slot).entries()) {
            if (entry.getKey() == wantedAttribute
                    && entry.getValue().m_22217_()
                            == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                result *= 1.0 + entry.getValue().m_22218_();
            }
        }
        return result;
    }

    /**
     * Sums each enchantment level from EnchantmentHelper.m_44843_ times a fixed weight. Hand slots
     * and other slots each weigh their own six enchantments, so level 4 of f_44977_ adds 5.0 to a
     * hand score.
     */
    private static double getEnchantmentScore(
            ItemStack stack,
            EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND
                || slot == EquipmentSlot.OFFHAND) {
            return EnchantmentHelper.m_44843_(
                            Enchantments.f_44977_,
                            stack) * 1.25
                    + EnchantmentHelper.m_44843_(
                            Enchantments.f_44978_,
                            stack) * 0.65
                    + EnchantmentHelper.m_44843_(
                            Enchantments.f_44979_,
                            stack) * 0.35
                    + EnchantmentHelper.m_44843_(
                            Enchantments.f_44981_,
                            stack) * 0.75
                    + EnchantmentHelper.m_44843_(
                            Enchantments.f_44980_,
                            stack) * 0.4
                    + EnchantmentHelper.m_44843_(
                            Enchantments.f_44983_,
                            stack) * 0.5;
        }
        return EnchantmentHelper.m_44843_(
                        Enchantments.f_44965_,
                        stack) * 0.8
                + EnchantmentHelper.m_44843_(
                        Enchantments.f_44966_,
                        stack) * 0.25
                + EnchantmentHelper.m_44843_(
                        Enchantments.f_44968_,
                        stack) * 0.25
                + EnchantmentHelper.m_44843_(
                        Enchantments.f_44969_,
                        stack) * 0.25
                + EnchantmentHelper.m_44843_(
                        Enchantments.f_44972_,
                        stack) * 0.5
                + EnchantmentHelper.m_44843_(
                        Enchantments.f_44967_,
                        stack) * 0.2;
    }

    /**
     * The forbidden tag wins over any adapter. Otherwise the first supporting adapter decides, and
     * an item that no adapter claims is usable.
     */
    public static boolean canNyuUse(ItemStack stack) {
        if (stack.m_204117_(ModTags.Items.FORBIDDEN_FOR_NYU)) {
            return false;
        }
        for (RivalItemAdapter adapter : ITEM_ADAPTERS) {
            try {
                if (adapter.supports(stack)) {
                    return adapter.canNyuUse(stack);
                }
            } catch (RuntimeException exception) {
                DortaVia.LOGGER.warn(
                        "[RIVAL] An item compatibility adapter failed for {}",
                        stack,
                        exception);
            }
        }
        return true;
    }

    /**
     * An adapter that supports the item but returns null passes the choice to later adapters
     * instead of ending the search. The final fallback is Mob.m_147233_.
     */
    public static EquipmentSlot getPreferredSlot(ItemStack stack) {
        for (RivalItemAdapter adapter : ITEM_ADAPTERS) {
            try {
                if (!adapter.supports(stack)) {
                    continue;
                }
                EquipmentSlot preferredSlot =
                        adapter.getPreferredSlot(stack);
                if (preferredSlot != null) {
                    return preferredSlot;
                }
            } catch (RuntimeException exception) {
                DortaVia.LOGGER.warn(
                        "[RIVAL] An item compatibility adapter failed for {}",
                        stack,
                        exception);
            }
        }
        return Mob.m_147233_(stack);
    }
}
