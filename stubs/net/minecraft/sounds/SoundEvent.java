// Stand-in for Minecraft 1.20.1: SoundEvent.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
