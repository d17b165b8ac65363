// Stand-in for Minecraft 1.20.1: SoundEvents.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_12275_ = new SoundEvent("entity.player.levelup");
    public static final SoundEvent f_12382_ = new SoundEvent("entity.skeleton.shoot");
}
