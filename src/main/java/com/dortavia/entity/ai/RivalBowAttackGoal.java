/*
 * Lets the library bow attack goal start or continue only while shouldUseRangedCombat is true, on
 * top of the parent's own checks.
 */
package com.dortavia.entity.ai;

import com.dortavia.entity.NyuEntity;

import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;

public final class RivalBowAttackGoal extends RangedBowAttackGoal<NyuEntity> {
    private final NyuEntity nyu;

    public RivalBowAttackGoal(NyuEntity nyu, double speed, int attackInterval, float radius) {
        super(nyu, speed, attackInterval, radius);
        this.nyu = nyu;
    }

    @Override
    public boolean m_8036_() {
        // The rival's check runs first, so the parent's check is skipped whenever ranged combat is
        // off.
        return this.nyu.shouldUseRangedCombat() && super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return this.nyu.shouldUseRangedCombat() && super.m_8045_();
    }
}
