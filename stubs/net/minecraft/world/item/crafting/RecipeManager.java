// Stand-in for Minecraft 1.20.1: RecipeManager, a recipe for each vanilla sword and armour piece.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private final List<Recipe<?>> recipes = ForgeRegistries.ITEMS.getValues().stream()
            .filter(item -> (item instanceof SwordItem || item instanceof ArmorItem)
                    && "minecraft".equals(ForgeRegistries.ITEMS.getKey(item).getNamespace()))
            .<Recipe<?>>map(RecipeManager::recipeFor)
            .toList();

    private static Recipe<?> recipeFor(Item item) { return registryAccess -> new ItemStack(item); }

    public Collection<Recipe<?>> m_44051_() { return recipes; }
}
