// Stand-in for Minecraft 1.20.1: Potion.
package net.minecraft.world.item.alchemy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Potion {
    private static final Map<String, Potion> BY_NAME = new ConcurrentHashMap<>();
    private final String name;

    public Potion(String name) {
        this.name = name;
        // Constructing registers by name here; a repeated name replaces the earlier one.
        BY_NAME.put(name, this);
    }

    public String getName() { return name; }

    public static Potion byName(String name) { return BY_NAME.getOrDefault(name, Potions.EMPTY); }
}
