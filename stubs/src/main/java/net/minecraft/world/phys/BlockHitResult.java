// Stand-in for Minecraft's BlockHitResult: only what this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final boolean miss;
    /**
     * Takes the miss flag as given and keeps no face, unlike Minecraft, whose public constructor
     * takes a face and an inside flag.
     */
    public BlockHitResult(Vec3 location, BlockPos pos, boolean miss) { super(location); this.blockPos = pos; this.miss = miss; }
    public BlockPos m_82425_() { return blockPos; }
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
