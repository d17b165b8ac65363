/*
 * Names the eight rival states; the goals test against them, for example APPROACHING.
 */
package com.dortavia.entity;

public enum RivalState {
    IDLE,
    ROAMING,
    OBSERVING,
    APPROACHING,
    COMBAT,
    RETREATING,
    ESCAPING,
    RECOVERING
}
