// Stand-in for Minecraft 1.20.1: the vanilla items the mod names, with their real attack and armour values.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /**
     * Food items here carry only the EAT animation, with no nutrition or saturation as Minecraft's
     * food properties give.
     */
    public static final Item f_42406_ = register("bread", new Item(UseAnim.EAT));
    public static final Item f_42677_ = register("golden_carrot", new Item(UseAnim.EAT));
    public static final Item f_42436_ = register("golden_apple", new Item(UseAnim.EAT));
    /**
     * A plain Item here, where Minecraft uses PotionItem; the potion kind lives only in the stack
     * tag.
     */
    public static final Item f_42589_ = register("potion", new Item(UseAnim.DRINK));
    public static final Item f_42411_ = register("bow", new BowItem());
    /**
     * A plain Item here, where Minecraft uses ArrowItem.
     */
    public static final Item f_42412_ = register("arrow", new Item(UseAnim.NONE));
    public static final Item f_42425_ = register("stone_sword", new SwordItem(4, -2.4F));
    public static final Item f_42383_ = register("iron_sword", new SwordItem(5, -2.4F));
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(6, -2.4F));
    public static final Item f_42393_ = register("netherite_sword", new SwordItem(7, -2.4F));
    public static final Item f_42407_ = armor("leather_helmet", EquipmentSlot.HEAD, 1, 0.0F);
    public static final Item f_42408_ = armor("leather_chestplate", EquipmentSlot.CHEST, 3, 0.0F);
    public static final Item f_42462_ = armor("leather_leggings", EquipmentSlot.LEGS, 2, 0.0F);
    public static final Item f_42463_ = armor("leather_boots", EquipmentSlot.FEET, 1, 0.0F);
    public static final Item f_42464_ = armor("chainmail_helmet", EquipmentSlot.HEAD, 2, 0.0F);
    public static final Item f_42465_ = armor("chainmail_chestplate", EquipmentSlot.CHEST, 5, 0.0F);
    public static final Item f_42466_ = armor("chainmail_leggings", EquipmentSlot.LEGS, 4, 0.0F);
    public static final Item f_42467_ = armor("chainmail_boots", EquipmentSlot.FEET, 1, 0.0F);
    public static final Item f_42468_ = armor("iron_helmet", EquipmentSlot.HEAD, 2, 0.0F);
    public static final Item f_42469_ = armor("iron_chestplate", EquipmentSlot.CHEST, 6, 0.0F);
    public static final Item f_42470_ = armor("iron_leggings", EquipmentSlot.LEGS, 5, 0.0F);
    public static final Item f_42471_ = armor("iron_boots", EquipmentSlot.FEET, 2, 0.0F);
    public static final Item f_42476_ = armor("golden_helmet", EquipmentSlot.HEAD, 2, 0.0F);
    public static final Item f_42477_ = armor("golden_chestplate", EquipmentSlot.CHEST, 5, 0.0F);
    public static final Item f_42478_ = armor("golden_leggings", EquipmentSlot.LEGS, 3, 0.0F);
    public static final Item f_42479_ = armor("golden_boots", EquipmentSlot.FEET, 1, 0.0F);
    public static final Item f_42472_ = armor("diamond_helmet", EquipmentSlot.HEAD, 3, 2.0F);
    public static final Item f_42473_ = armor("diamond_chestplate", EquipmentSlot.CHEST, 8, 2.0F);
    public static final Item f_42474_ = armor("diamond_leggings", EquipmentSlot.LEGS, 6, 2.0F);
    public static final Item f_42475_ = armor("diamond_boots", EquipmentSlot.FEET, 3, 2.0F);
    public static final Item f_42480_ = armor("netherite_helmet", EquipmentSlot.HEAD, 3, 3.0F);
    public static final Item f_42481_ = armor("netherite_chestplate", EquipmentSlot.CHEST, 8, 3.0F);
    public static final Item f_42482_ = armor("netherite_leggings", EquipmentSlot.LEGS, 6, 3.0F);
    public static final Item f_42483_ = armor("netherite_boots", EquipmentSlot.FEET, 3, 3.0F);

    private static Item armor(String name, EquipmentSlot slot, int defense, float toughness) {
        return register(name, new ArmorItem(slot, defense, toughness));
    }

    /**
     * Items register when this class loads, straight into the stub Forge item registry; Minecraft
     * registers them into its built-in item registry instead.
     */
    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
