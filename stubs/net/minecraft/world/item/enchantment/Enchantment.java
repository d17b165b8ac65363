// Stand-in for Minecraft 1.20.1: Enchantment.
package net.minecraft.world.item.enchantment;

/**
 * As a record this compares by id, while Minecraft's Enchantment compares by identity.
 */
public record Enchantment(String id) {
}
