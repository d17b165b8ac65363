// Stand-in for Minecraft 1.20.1: Arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Stands in for a bow-driven arrow only; Minecraft's Arrow has no constructor taking just a level.
 */
public class Arrow extends AbstractArrow {
    public Arrow(Level level) { super(EntityType.ARROW, level); }
}
