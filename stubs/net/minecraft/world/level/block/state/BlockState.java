// Stand-in for Minecraft 1.20.1: BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;

public class BlockState {
    private final boolean air;

    /**
     * Holds only an air flag, where Minecraft's states come from a block and its properties.
     */
    public BlockState(boolean air) { this.air = air; }

    public boolean m_60795_() { return air; }
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction direction) { return !air; }
}
