// Stand-in for Minecraft's DiggerItem: only what this mod calls.
package net.minecraft.world.item;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;

public class DiggerItem extends TieredItem {
    private final TagKey<Block> blocks;
    protected final float f_40980_;
    private final float attackDamage;
    private final Set<ToolAction> actions;
    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Item.Properties properties, Set<ToolAction> actions) {
        super(tier, properties);
        this.blocks = blocks; this.f_40980_ = tier.m_6624_(); this.attackDamage = attackDamage + tier.m_6631_(); this.actions = actions;
    }
    public float m_43299_() { return attackDamage; }
    public float m_8102_(ItemStack stack, BlockState state) { return state.m_204336_(blocks) ? f_40980_ : 1.0F; }
    public boolean m_8096_(BlockState state) { return state.m_204336_(blocks) && tierAllows(m_43314_(), state); }
    /**
     * Only one tag is gated, at level 3; the game's check also gates other tags at lower tier
     * levels.
     */
    static boolean tierAllows(Tier tier, BlockState state) { return !state.m_204336_(BlockTags.f_144284_) || tier.m_6604_() >= 3; }
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { stack.m_41622_(2, attacker, e -> {}); return true; }
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        if (!level.f_46443_ && state.m_60800_(level, pos) != 0.0F) stack.m_41622_(1, entity, e -> {});
        return true;
    }
    public boolean canPerformAction(ItemStack stack, ToolAction action) { return actions.contains(action); }
}
