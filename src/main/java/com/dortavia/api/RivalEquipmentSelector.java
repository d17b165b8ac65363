/*
 * Chooses an item for one equipment slot by scanning every item in the Forge item registry and
 * keeping the best score from RivalIntegrationRegistry.getCombatScore. Candidates must pass Nyu's
 * usability and preferred-slot checks, and main-hand candidates also need a recipe that produces
 * them.
 */
package com.dortavia.api;

import com.dortavia.registry.ModTags;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class RivalEquipmentSelector {
    private RivalEquipmentSelector() {
    }

    /**
     * Below stage 9 a candidate may beat the fallback by at most 8 percent, and it must beat the
     * current best by more than 0.01. Example: a fallback score of 10 sets the ceiling at 10.8, so
     * 10.005 is skipped, 10.5 is kept and 11 is rejected. A fallback scoring 0 caps everything at
     * 0 and comes back unchanged as a copy. Near-ties keep the item met first in registry order.
     */
    public static ItemStack selectForStage(
            ServerLevel level,
            EquipmentSlot slot,
            ItemStack fallback,
            int stage) {
        double fallbackScore = RivalIntegrationRegistry.getCombatScore(
                fallback,
                slot);
        double maximumScore = stage >= 9
                ? Double.MAX_VALUE
                : fallbackScore * 1.08;
        ItemStack best = fallback.m_41777_();
        double bestScore = fallbackScore;

        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ItemStack candidate = new ItemStack(item);
            if (!isCandidate(candidate, slot)) {
                continue;
            }
            if (slot == EquipmentSlot.MAINHAND
                    && !hasObtainableRecipe(
                            level,
                            candidate)) {
                continue;
            }
            double score = RivalIntegrationRegistry.getCombatScore(
                    candidate,
                    slot);
            if (score <= bestScore + 0.01
                    || score > maximumScore) {
                continue;
            }
            best = candidate;
            bestScore = score;
        }
        return best;
    }

    /**
     * Scans each recipe from level.m_7465_().m_44051_() and matches its non-empty result to the
     * stack's item through m_150930_. An empty stack is never obtainable.
     */
    public static boolean hasObtainableRecipe(
            ServerLevel level,
            ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        return level.m_7465_()
                .m_44051_()
                .stream()
                .map(recipe -> recipe.m_8043_(level.m_9598_()))
                .anyMatch(result -> !result.m_41619_()
                        && result.m_150930_(stack.m_41720_()));
    }

    /**
     * Main-hand items qualify through the PREFERRED_WEAPONS tag or a positive main-hand modifier
     * on Attributes.f_22281_. Other slots need an ARMOR-type slot and a positive combat score.
     */
    private static boolean isCandidate(
            ItemStack stack,
            EquipmentSlot slot) {
        if (stack.m_41619_()
                || !RivalIntegrationRegistry.canNyuUse(stack)
                || RivalIntegrationRegistry.getPreferredSlot(stack) != slot) {
            return false;
        }
        if (slot == EquipmentSlot.MAINHAND) {
            if (stack.m_204117_(ModTags.Items.PREFERRED_WEAPONS)) {
                return true;
            }
            for (Map.Entry<Attribute, AttributeModifier> entry
                    : stack.m_41638_(EquipmentSlot.MAINHAND).entries()) {
                if (entry.getKey() == Attributes.f_22281_
                        && entry.getValue().m_22218_() > 0.0) {
                    return true;
                }
            }
            return false;
        }
        return slot.m_20743_() == EquipmentSlot.Type.ARMOR
                && RivalIntegrationRegistry.getCombatScore(
                        stack,
                        slot) > 0.0;
    }
}
