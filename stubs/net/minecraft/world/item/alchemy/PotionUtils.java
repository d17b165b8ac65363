// Stand-in for Minecraft 1.20.1: PotionUtils.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        // Stores even EMPTY, where Minecraft removes the tag entry.
        stack.getOrCreateTag().m_128359_("Potion", potion.getName());
        return stack;
    }

    public static Potion m_43579_(ItemStack stack) {
        return stack.getTag() == null ? Potions.EMPTY : Potion.byName(stack.getTag().m_128461_("Potion"));
    }
}
