/*
 * Spawns the GHOST_HUMAN entity from entityRegister when m_7203_ runs on a level whose f_46443_
 * flag is false and the player's m_19907_ test hits a BLOCK. Spawning is the only side effect, and
 * the stack itself is never altered here. The stack is wrapped as m_19090_ after a spawn or as
 * m_19098_ otherwise. The m_7373_ override only delegates to the parent.
 */
package obvonia.gameContent.item.spwaEgg;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import obvonia.register.entityRegister;

public class GhostHumanSpawEgg extends Item {
    public GhostHumanSpawEgg(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        if (!world.f_46443_) {
            HitResult rayTrace = player.m_19907_(5.0D, 1.0F, false);
            if (rayTrace.m_6662_() == HitResult.Type.BLOCK) {
                // This cast relies on the BLOCK check just above, since no other hit type reaches
                // this line.
                BlockHitResult blockRayTrace = (BlockHitResult) rayTrace;
                BlockPos spawnPos = blockRayTrace.m_82425_().m_7494_();

                Entity entityToSpawn = entityRegister.GHOST_HUMAN.get().m_20615_(world);
                // The entity is centred on the block's x and z by adding 0.5, while y stays on the
                // integer base. For example, a spawnPos of (-4, 12, 8) gives (-3.5, 12, 8.5). The
                // entity faces the player's yaw with a level pitch of 0.
                entityToSpawn.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, player.m_146908_(), 0.0F);
                world.m_7967_(entityToSpawn);
                return InteractionResultHolder.m_19090_(itemStack);
            }

        }
        return InteractionResultHolder.m_19098_(itemStack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, world, tooltip, flag);
    }
}
