// Stand-in for Minecraft 1.20.1: DefaultRandomPos.
package net.minecraft.world.entity.ai.util;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    public static Vec3 m_148403_(PathfinderMob mob, int horizontalRange, int verticalRange) {
        // This ignores the vertical range, keeps the mob's height and never returns null, whereas
        // Minecraft checks the ground and can return null.
        return around(mob, mob.m_217043_().m_188500_() * Math.PI * 2.0, horizontalRange);
    }

    /** A position within range whose direction points away from the given position. */
    public static Vec3 m_148407_(PathfinderMob mob, int horizontalRange, int verticalRange, Vec3 awayFrom) {
        Vec3 away = mob.m_20182_().m_82546_(awayFrom);
        if (away.f_82479_ * away.f_82479_ + away.f_82481_ * away.f_82481_ < 1.0E-6) {
            return m_148403_(mob, horizontalRange, verticalRange);
        }
        double spread = (mob.m_217043_().m_188500_() - 0.5) * Math.PI / 2.0;
        return around(mob, Math.atan2(away.f_82481_, away.f_82479_) + spread, horizontalRange);
    }

    private static Vec3 around(PathfinderMob mob, double angle, int range) {
        RandomSource random = mob.m_217043_();
        double distance = range / 2.0 + random.m_188503_(range / 2 + 1);
        return new Vec3(mob.m_20185_() + Math.cos(angle) * distance, mob.m_20186_(),
                mob.m_20189_() + Math.sin(angle) * distance);
    }
}
