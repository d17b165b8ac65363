// Stand-in for Minecraft 1.20.1: Enemy.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
