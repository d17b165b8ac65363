// Stand-in for Minecraft 1.20.1: Blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/**
 * These fields hold block states here, not Block objects as in the game.
 */
public class Blocks {
    public static final BlockState AIR = new BlockState(true);
    public static final BlockState STONE = new BlockState(false);
}
