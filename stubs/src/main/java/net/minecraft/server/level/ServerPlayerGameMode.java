// Stand-in for Minecraft's ServerPlayerGameMode: only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameModeForPlayer;
    public ServerPlayerGameMode(ServerPlayer player) { this.f_9245_ = player; }
    public GameType m_9290_() { return gameModeForPlayer; }
    public boolean m_143473_(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        type.m_46398_(f_9245_.m_150110_());
        return true;
    }
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> result = stack.m_41682_(level, player, hand);
        ItemStack out = result.m_19095_();
        if (player.m_150110_().f_35937_ && out == stack && !out.m_41619_()) out.m_41764_(count);
        if (out != stack) player.m_21008_(hand, out);
        if (out.m_41619_()) player.m_21008_(hand, ItemStack.f_41583_);
        return result.m_19089_();
    }
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (gameModeForPlayer == GameType.SPECTATOR || stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        // Goes straight to the item; Minecraft first lets the clicked block act unless a sneaking
        // player holds an item.
        InteractionResult result = stack.m_41661_(new UseOnContext(level, player, hand, stack, hit));
        if (player.m_150110_().f_35937_) stack.m_41764_(count);
        return result;
    }
    public boolean m_9280_(BlockPos pos) {
        Level level = f_9245_.m_9236_();
        BlockState state = level.m_8055_(pos);
        // Adventure is refused outright; Minecraft lets adventure players break blocks their held
        // tool's CanDestroy list names.
        if (gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE || state.m_60795_()) return false;
        boolean creative = gameModeForPlayer == GameType.CREATIVE;
        if (!creative && state.m_60800_(level, pos) < 0.0F) return false;
        BlockEntity blockEntity = level.m_7702_(pos);
        Block block = state.m_60734_();
        // Minecraft first refuses when the held item cannot attack blocks, as creative swords.
        if (creative) { removeBlock(level, pos); return true; }
        ItemStack tool = f_9245_.m_21205_();
        ItemStack toolCopy = tool.m_41777_();
        boolean correct = f_9245_.m_36298_(state);
        // As Forge has it: the tool's mineBlock runs while the block still stands, and the block's own drops follow only if removing it changed the world.
        tool.m_41686_(level, state, pos, f_9245_);
        if (tool.m_41619_() && !toolCopy.m_41619_()) f_9245_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Forge also pops the block's experience here; this stub drops none.
        if (removeBlock(level, pos) && correct) block.m_6240_(level, f_9245_, pos, state, blockEntity, toolCopy);
        return true;
    }
    // Forge's removal by a player: the standing block's playerWillDestroy, then air in its place; false when the place already held air.
    private boolean removeBlock(Level level, BlockPos pos) {
        BlockState now = level.m_8055_(pos);
        now.m_60734_().m_5707_(level, pos, now, f_9245_);
        return level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
