// Stand-in for Minecraft 1.20.1: AbstractArrow (arrows are launched, their flight is not simulated).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<?> type, Level level) { super(type, level); }

    public void m_36781_(double damage) { baseDamage = damage; }
    public double getBaseDamage() { return baseDamage; }
}
