// Stand-in for Minecraft 1.20.1: Projectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<?> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    /** Launches along (x, y, z) at the velocity, spread by the inaccuracy as the game does. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275 * inaccuracy;
        Vec3 direction = new Vec3(x, y, z).m_82541_().m_82549_(new Vec3(
                (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread,
                (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread,
                (f_19796_.m_188500_() - f_19796_.m_188500_()) * spread));
        // Only the motion is set here, whereas Minecraft also turns the projectile's yaw and pitch
        // to match.
        setDeltaMovement(direction.m_82490_(velocity));
    }
}
