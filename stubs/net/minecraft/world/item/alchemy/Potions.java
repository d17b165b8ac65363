// Stand-in for Minecraft 1.20.1: Potions.
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion EMPTY = new Potion("empty");
    public static final Potion f_43623_ = new Potion("healing");
    public static final Potion f_43581_ = new Potion("strong_healing");
}
