// Stand-in for Minecraft 1.20.1: EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        // Reads a compound keyed by id, where Minecraft stores a list of id and level entries.
        return stack.getTag() == null ? 0 : stack.getTag().m_128469_("Enchantments").m_128451_(enchantment.id());
    }
}
