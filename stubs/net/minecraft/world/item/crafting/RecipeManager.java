// Stand-in for Minecraft 1.20.1: RecipeManager, a recipe for each vanilla sword and armour piece and each data/*/recipes/**.json.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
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

public class RecipeManager {
    private final List<Recipe<?>> recipes = Stream.concat(
                    ForgeRegistries.ITEMS.getValues().stream()
                            .filter(item -> (item instanceof SwordItem || item instanceof ArmorItem)
                                    && "minecraft".equals(ForgeRegistries.ITEMS.getKey(item).getNamespace())),
                    ModLoader.resources("data").entries().stream()
                            .filter(resource -> resource.getKey().matches("data/[^/]+/recipes/.+\\.json"))
                            .map(resource -> ForgeRegistries.ITEMS.getValue(new ResourceLocation(resultOf(resource.getValue())))))
            .<Recipe<?>>map(RecipeManager::recipeFor)
            .toList();

    private static Recipe<?> recipeFor(Item item) { return registryAccess -> new ItemStack(item); }

    private static String resultOf(Path file) {
        try {
            return new Gson().fromJson(Files.readString(file), JsonObject.class).getAsJsonObject("result").get("item").getAsString();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public Collection<Recipe<?>> m_44051_() { return recipes; }
}
