// Stand-in for Minecraft 1.20.1: Item.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final UseAnim useAnimation;

    public Item(UseAnim useAnimation) { this.useAnimation = useAnimation; }

    @Override
    public Item asItem() { return this; }

    public UseAnim getUseAnimation() { return useAnimation; }
    /**
     * This stub decides edibility by the EAT animation alone, whereas Minecraft checks whether the
     * item has food properties.
     */
    public boolean isEdible() { return useAnimation == UseAnim.EAT; }

    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    @Override
    public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }
}
