// Stand-in for Minecraft 1.20.1: MeleeAttackGoal.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        // Minecraft's goal also requires that a path to the target can be found.
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_() && (followingTargetEvenIfNotSeen || !mob.m_21573_().m_26571_());
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.faceTowards(target.m_20185_(), target.m_20189_());
        // The path is renewed every tenth tick of the mob's age, whereas Minecraft waits a
        // randomized delay that grows with distance.
        if (mob.f_19797_ % 10 == 0) mob.m_21573_().m_5624_(target, speedModifier);
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        double reach = mob.getType().width() * 2.0 * mob.getType().width() * 2.0 + target.getType().width();
        if (ticksUntilNextAttack == 0 && mob.m_20280_(target) <= reach) {
            ticksUntilNextAttack = 20;
            mob.swing(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }
    }
}
