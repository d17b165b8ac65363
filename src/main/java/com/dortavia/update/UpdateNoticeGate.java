/*
 * Tracks update-notice state for one launch. login arms waiting unless a notice was already shown,
 * shouldPoll throttles checks by counting ready ticks, inspect settles each result, and delivered
 * records the notice.
 */
package com.dortavia.update;

/** Limits outdated-version warnings to one message per launch. */
public final class UpdateNoticeGate {
    private boolean announced;
    private boolean waiting;
    private int ticksUntilPoll;
    private int polls;

    public void login() {
        waiting = !announced;
        ticksUntilPoll = 40;
        polls = 0;
    }

    public void logout() { waiting = false; }

    public boolean shouldPoll(boolean playerReady) {
        if (!waiting || !playerReady) return false;
        if (--ticksUntilPoll > 0) return false;
        ticksUntilPoll = 20;
        return true;
    }

    /** Returns true only for a first, newer, valid known result. */
    public boolean inspect(String status, boolean hasTarget) {
        if (!waiting || announced) return false;
        if ("PENDING".equals(status)) {
            // The first poll comes at ready tick 40 and later polls every 20, so the 120th PENDING
            // result arrives at tick 2420 and stops waiting.
            if (++polls >= 120) waiting = false;
            return false;
        }
        // Any non-PENDING status settles the check, whether or not it yields a notice.
        waiting = false;
        return hasTarget && ("OUTDATED".equals(status) || "BETA_OUTDATED".equals(status));
    }

    public void delivered() {
        announced = true;
        waiting = false;
    }
}
