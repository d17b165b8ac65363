/*
 * Melee counterpart of the bow goal, allowed only while shouldUseRangedCombat is false, so for any
 * one value of that check at most one of the two attack goals passes.
 */
package com.dortavia.entity.ai;

import com.dortavia.entity.NyuEntity;

import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

public final class RivalMeleeAttackGoal extends MeleeAttackGoal {
    private final NyuEntity nyu;

    public RivalMeleeAttackGoal(NyuEntity nyu, double speed, boolean followEvenIfNotSeen) {
        super(nyu, speed, followEvenIfNotSeen);
        this.nyu = nyu;
    }

    @Override
    public boolean m_8036_() {
        // Negating the same check the bow goal uses keeps the two attack modes exclusive.
        return !this.nyu.shouldUseRangedCombat() && super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return !this.nyu.shouldUseRangedCombat() && super.m_8045_();
    }
}
