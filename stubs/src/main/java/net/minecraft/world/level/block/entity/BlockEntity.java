// Stand-in for Minecraft's BlockEntity: only what this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos f_58858_;
    private BlockState blockState;
    protected BlockEntity(BlockPos pos, BlockState state) { this.f_58858_ = pos; this.blockState = state; }
}
