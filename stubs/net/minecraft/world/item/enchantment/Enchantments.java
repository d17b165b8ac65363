// Stand-in for Minecraft 1.20.1: Enchantments.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    /**
     * Records compared by id here, so two built with one id are equal; Minecraft's are single
     * registered instances.
     */
    public static final Enchantment f_44965_ = new Enchantment("minecraft:protection");
    public static final Enchantment f_44966_ = new Enchantment("minecraft:fire_protection");
    public static final Enchantment f_44967_ = new Enchantment("minecraft:feather_falling");
    public static final Enchantment f_44968_ = new Enchantment("minecraft:blast_protection");
    public static final Enchantment f_44969_ = new Enchantment("minecraft:projectile_protection");
    public static final Enchantment f_44972_ = new Enchantment("minecraft:thorns");
    public static final Enchantment f_44977_ = new Enchantment("minecraft:sharpness");
    public static final Enchantment f_44978_ = new Enchantment("minecraft:smite");
    public static final Enchantment f_44979_ = new Enchantment("minecraft:bane_of_arthropods");
    public static final Enchantment f_44980_ = new Enchantment("minecraft:knockback");
    public static final Enchantment f_44981_ = new Enchantment("minecraft:fire_aspect");
    public static final Enchantment f_44983_ = new Enchantment("minecraft:sweeping");
}
