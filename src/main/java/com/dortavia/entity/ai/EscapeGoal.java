/*
 * Drives the rival away from a threat while isEscaping is true, keeping m_6858_ set while running
 * and clearing it on stop. A first destination is chosen before the goal starts; each tick then
 * watches for stalls and picks a new point after 20 stalled checks or once m_26571_ returns true.
 * destination, lastPosition and stuckTicks carry that state between start and ticks.
 */
package com.dortavia.entity.ai;

import com.dortavia.entity.NyuEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public final class EscapeGoal extends Goal {
    private final NyuEntity nyu;
    private final double speed;
    private Vec3 destination;
    private Vec3 lastPosition;
    private int stuckTicks;

    public EscapeGoal(NyuEntity nyu, double speed) {
        this.nyu = nyu;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!this.nyu.isEscaping()) {
            return false;
        }

        // The threat is taken from getEscapeThreat, then m_21188_, then a search within 16 around
        // the rival; with none found a purely random position is used.
        var threat = this.nyu.getEscapeThreat();
        if (threat == null) {
            threat = this.nyu.m_21188_();
        }
        if (threat == null) {
            threat = this.nyu.m_9236_().m_45930_(this.nyu, 16.0D);
        }
        // A null destination means no position was found, and returning false keeps the goal from
        // starting, so the start method can read its coordinates without a check.
        this.destination = threat == null
                ? DefaultRandomPos.m_148403_(this.nyu, 12, 7)
                : DefaultRandomPos.m_148407_(this.nyu, 16, 7, threat.m_20182_());
        return this.destination != null;
    }

    @Override
    public boolean m_8045_() {
        return this.nyu.isEscaping();
    }

    @Override
    public void m_8056_() {
        this.lastPosition = this.nyu.m_20182_();
        this.stuckTicks = 0;
        this.nyu.m_6858_(true);
        this.nyu.m_21573_().m_26519_(this.destination.f_82479_, this.destination.f_82480_, this.destination.f_82481_, this.speed);
    }

    @Override
    public void m_8041_() {
        this.nyu.m_6858_(false);
    }

    @Override
    public void m_8037_() {
        this.nyu.m_6858_(true);
        if (this.nyu.f_19862_) {
            this.nyu.m_21569_().m_24901_();
        }

        // A tick counts as stalled when the m_82557_ value to lastPosition is under 0.0064, which
        // is 0.08 squared; any larger move resets the count and the reference point.
        if (this.lastPosition != null && this.nyu.m_20182_().m_82557_(this.lastPosition) < 0.0064D) {
            this.stuckTicks++;
        } else {
            this.stuckTicks = 0;
            this.lastPosition = this.nyu.m_20182_();
        }

        if (this.stuckTicks >= 20 || this.nyu.m_21573_().m_26571_()) {
            var threat = this.nyu.getEscapeThreat();
            if (threat == null) {
                threat = this.nyu.m_21188_();
            }
            if (threat != null) {
                // The (1, 0, 1) multiplier drops the vertical part, so the new point is placed on
                // the horizontal plane away from the threat.
                var away = this.nyu.m_20182_().m_82546_(threat.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
                // Below 1.0e-3 the rival is almost straight above or below the threat, leaving no
                // usable direction, so a random position away from it is used instead.
                if (away.m_82556_() > 1.0e-3D) {
                    away = away.m_82541_();
                    var side = this.nyu.m_217043_().m_188499_() ? 1.0D : -1.0D;
                    // For away (1, 0, 0) and side +1, perpendicular is (0, 0, 8), giving a target
                    // 12 along x and 8 along z from the rival.
                    var perpendicular = new Vec3(-away.f_82481_, 0.0D, away.f_82479_).m_82490_(8.0D * side);
                    this.destination = this.nyu.m_20182_().m_82549_(away.m_82490_(12.0D)).m_82549_(perpendicular);
                } else {
                    this.destination = DefaultRandomPos.m_148407_(this.nyu, 20, 10, threat.m_20182_());
                }
            } else {
                this.destination = DefaultRandomPos.m_148403_(this.nyu, 16, 8);
            }
            // Both random-position calls can return null; then no new path is set but the counters
            // still reset, so the next attempt comes after another 20 stalled checks.
            if (this.destination != null) {
                this.nyu.m_21569_().m_24901_();
                this.nyu.m_21573_().m_26519_(this.destination.f_82479_, this.destination.f_82480_, this.destination.f_82481_, this.speed);
            }

            this.stuckTicks = 0;
            this.lastPosition = this.nyu.m_20182_();
        }
    }
}
