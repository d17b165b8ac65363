// Stand-in for Minecraft 1.20.1: RegistryAccess.
package net.minecraft.core;

public interface RegistryAccess {
}
