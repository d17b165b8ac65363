/*
 * Moves the rival toward the player it is observing while its state is APPROACHING, holding only
 * the MOVE flag, and gives up once the m_20280_ value reaches 196 (14 squared) or less.
 */
package com.dortavia.entity.ai;

import com.dortavia.entity.NyuEntity;
import com.dortavia.entity.RivalState;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public final class ApproachPlayerGoal extends Goal {
    private final NyuEntity nyu;
    private final double speed;

    public ApproachPlayerGoal(NyuEntity nyu, double speed) {
        this.nyu = nyu;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return this.nyu.getRivalState() == RivalState.APPROACHING && this.nyu.getObservedPlayer() != null;
    }

    @Override
    public boolean m_8045_() {
        Player player = this.nyu.getObservedPlayer();
        // Continues only while the player and state still hold and m_20280_ exceeds 196, the
        // square of 14; at 196 or below the goal ends and the method below runs.
        return player != null
                && this.nyu.getRivalState() == RivalState.APPROACHING
                && this.nyu.m_20280_(player) > 14.0D * 14.0D;
    }

    @Override
    public void m_8037_() {
        Player player = this.nyu.getObservedPlayer();
        // Returns early unless f_19797_ is a multiple of 20, so the path request is re-issued at
        // most once per 20 counter steps rather than on every call.
        if (player == null || this.nyu.f_19797_ % 20 != 0) {
            return;
        }

        this.nyu.m_21573_().m_5624_(player, this.speed);
    }

    @Override
    public void m_8041_() {
        this.nyu.m_21573_().m_26573_();
    }
}
