// Stand-in for Minecraft 1.20.1: ResourceKey.
package net.minecraft.resources;

/**
 * Holds a single name, unlike Minecraft.
 */
public final class ResourceKey<T> {
    private final String name;

    private ResourceKey(String name) { this.name = name; }

    public static <T> ResourceKey<T> create(String name) { return new ResourceKey<>(name); }

    @Override
    public String toString() { return "ResourceKey[" + name + "]"; }
}
