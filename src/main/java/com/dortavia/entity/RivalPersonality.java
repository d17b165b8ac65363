/*
 * Four personalities, each pairing a health fraction with a base aggression chance, plus a
 * forgiving lookup by name.
 */
package com.dortavia.entity;

public enum RivalPersonality {
    DIRECT(0.20F, 0.11F),
    RANGED(0.30F, 0.07F),
    CAUTIOUS(0.38F, 0.05F),
    ADAPTIVE(0.28F, 0.08F);

    /**
     * Ranges from 0.20 for DIRECT to 0.38 for CAUTIOUS, so CAUTIOUS reaches this threshold at the
     * highest health.
     */
    private final float retreatHealthRatio;
    private final float baseAggressionChance;

    RivalPersonality(float retreatHealthRatio, float baseAggressionChance) {
        this.retreatHealthRatio = retreatHealthRatio;
        this.baseAggressionChance = baseAggressionChance;
    }

    public float retreatHealthRatio() {
        return retreatHealthRatio;
    }

    public float aggressionChance() {
        return baseAggressionChance;
    }

    /**
     * Null, or any string that is not an exact, case-sensitive constant name such as "direct",
     * falls back to ADAPTIVE instead of throwing.
     */
    public static RivalPersonality fromName(String value) {
        if (value == null) {
            return ADAPTIVE;
        }

        try {
            return RivalPersonality.valueOf(value);
        } catch (IllegalArgumentException exception) {
            return ADAPTIVE;
        }
    }
}
