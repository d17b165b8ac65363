// Stand-in for Minecraft 1.20.1: ProjectileUtil.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** An arrow at the shooter's eyes, owned by the shooter, not yet added to the world. */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrowStack, float power) {
        // Ignores arrowStack and power, unlike the game.
        Arrow arrow = new Arrow(shooter.m_9236_());
        arrow.setPos(shooter.m_20185_(), shooter.m_20227_(0.85) - 0.1, shooter.m_20189_());
        arrow.setOwner(shooter);
        return arrow;
    }
}
