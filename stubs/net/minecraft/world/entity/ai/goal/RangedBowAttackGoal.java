// Stand-in for Minecraft 1.20.1: RangedBowAttackGoal.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.item.BowItem;

public class RangedBowAttackGoal<T extends Mob & RangedAttackMob> extends Goal {
    private final T mob;
    private final double speedModifier;
    private final int attackIntervalMin;
    private final float attackRadiusSqr;
    private int attackTime = -1;

    public RangedBowAttackGoal(T mob, double speedModifier, int attackIntervalMin, float attackRadius) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackRadiusSqr = attackRadius * attackRadius;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean isHoldingBow() { return mob.m_21205_().m_41720_() instanceof BowItem; }

    @Override
    public boolean m_8036_() { return mob.m_5448_() != null && isHoldingBow(); }

    @Override
    public boolean m_8045_() { return (m_8036_() || !mob.m_21573_().m_26571_()) && isHoldingBow(); }

    @Override
    public void m_8041_() { attackTime = -1; }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.faceTowards(target.m_20185_(), target.m_20189_());
        boolean inRange = mob.m_20280_(target) <= attackRadiusSqr && mob.m_142582_(target);
        if (inRange) {
            mob.m_21573_().m_26573_();
        } else {
            mob.m_21573_().m_5624_(target, speedModifier);
        }
        if (--attackTime <= 0 && inRange) {
            // This fires at once with power 1.0, whereas Minecraft's goal draws the bow for at
            // least 20 ticks, scales power by draw time and strafes.
            mob.m_6504_(target, 1.0F);
            attackTime = attackIntervalMin;
        }
    }
}
