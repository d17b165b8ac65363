// Stand-in for Minecraft 1.20.1: WorldBorder.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/**
 * Fixed at the default centre and size, which the game lets change.
 */
public class WorldBorder {
    private static final int SIZE = 29_999_984;

    public boolean m_61937_(BlockPos pos) {
        return Math.abs(pos.m_123341_()) < SIZE && Math.abs(pos.m_123343_()) < SIZE;
    }
}
