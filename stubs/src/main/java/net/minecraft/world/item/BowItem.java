// Stand-in for Minecraft's BowItem: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) { super(properties); }
    public int m_8105_(ItemStack stack) { return 72000; }
    @Override public int m_6473_() { return 1; }
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; }
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Succeeds even with no arrows in the inventory; the game's bow fails then unless in
        // creative.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }
}
