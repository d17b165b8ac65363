// Stand-in for Minecraft 1.20.1: Recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C> {
    ItemStack m_8043_(RegistryAccess registryAccess);
}
