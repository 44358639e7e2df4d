// Stand-in for Minecraft's BlockState: only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * A state here holds only its block, with no properties such as facing or age, unlike Minecraft's.
 */
public class BlockState {
    private final Block owner;
    public BlockState(Block owner) { this.owner = owner; }
    public Block m_60734_() { return owner; }
    public boolean m_60713_(Block block) { return owner == block; }
    public boolean m_204336_(TagKey<Block> tag) { return owner.properties.tags.contains(tag); }
    public boolean m_60795_() { return owner.properties.air; }
    public boolean m_278721_() { return owner.properties.liquid; }
    public boolean m_280296_() { return owner.properties.solid; }
    public boolean m_247087_() { return owner.properties.replaceable; }
    public boolean m_60722_(Fluid fluid) { return owner.properties.replaceable; }
    public boolean m_60834_() { return owner.properties.requiresCorrectTool; }
    public float m_60800_(Level level, BlockPos pos) { return owner.properties.destroyTime; }
    public FluidState m_60819_() { return owner.m_5888_(this); }
    public List<ItemStack> m_287290_(LootParams.Builder params) {
        return owner.m_49635_(this, params.m_287286_(LootContextParams.f_81461_, this));
    }
    @Override public String toString() { return "Block{" + owner + "}"; }
}
