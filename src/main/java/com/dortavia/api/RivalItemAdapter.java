/*
 * Plug-in contract for RivalIntegrationRegistry: once supports claims a stack, its score counts,
 * use is allowed by default, and a null slot defers the choice.
 */
package com.dortavia.api;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public interface RivalItemAdapter {
    boolean supports(ItemStack stack);

    double getCombatScore(ItemStack stack, EquipmentSlot slot);

    default boolean canNyuUse(ItemStack stack) {
        return true;
    }

    default EquipmentSlot getPreferredSlot(ItemStack stack) {
        return null;
    }
}
