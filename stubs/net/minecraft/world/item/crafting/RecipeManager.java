// Stand-in for Minecraft 1.20.1: RecipeManager, a recipe for each vanilla sword and armour piece and each data/*/recipes/**.json.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only a recipe JSON's result item is read, and each recipe here just gives a new stack of one
 * item.
 */
public class RecipeManager {
    private final List<Recipe<?>> recipes = Stream.concat(
                    ForgeRegistries.ITEMS.getValues().stream()
                            .filter(item -> (item instanceof SwordItem || item instanceof ArmorItem)
                                    && "minecraft".equals(ForgeRegistries.ITEMS.getKey(item).getNamespace())),
                    ModLoader.resources("data").entries().stream()
                            .filter(resource -> resource.getKey().matches("data/[^/]+/recipes/.+\\.json"))
                            .map(resource -> ForgeRegistries.ITEMS.getValue(new ResourceLocation(
                                    ModLoader.json(resource.getValue()).getAsJsonObject("result").get("item").getAsString()))))
            .<Recipe<?>>map(RecipeManager::recipeFor)
            .toList();

    private static Recipe<?> recipeFor(Item item) { return registryAccess -> new ItemStack(item); }

    public Collection<Recipe<?>> m_44051_() { return recipes; }
}
