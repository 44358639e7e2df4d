// Stand-in for Minecraft's ShieldItem: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class ShieldItem extends Item {
    /**
     * Durability 336 is a default here; the game sets it where the shield is registered.
     */
    public ShieldItem(Item.Properties properties) { super(properties.m_41499_(336)); }
    public int m_8105_(ItemStack stack) { return 72000; }
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BLOCK; }
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }
    public boolean canPerformAction(ItemStack stack, ToolAction action) { return ToolActions.DEFAULT_SHIELD_ACTIONS.contains(action); }
}
