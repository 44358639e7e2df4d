// Stand-in for Minecraft's LiquidBlock: only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final FluidState source;
    public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) { super(properties); this.source = new FluidState(fluid, true); }
    /**
     * Every state is a source here, whatever its level.
     */
    public FluidState m_5888_(BlockState state) { return source; }
}
