/*
 * Defines a block whose drop-list override returns an empty list for every caller, players
 * included.
 */
package obvonia.gameContent.block.ghost;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.NotNull;

public class GhostBlock extends Block{
    public GhostBlock() {
        // Passes 3f and 6f as the two float arguments; PureGhostBlock uses 6f and 6f instead.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(3f, 6f)
                .m_60918_(SoundType.f_56742_)
        );
    }


    @Override
    public @NotNull List<ItemStack> m_49635_(@NotNull BlockState pState, LootParams.@NotNull Builder pParams) {
        // The entity may be missing from the params. A null value fails the instanceof test and
        // falls through to the same empty result.
        Entity entity = pParams.m_287261_(LootContextParams.f_81455_);
        if (entity instanceof Player player) {
            if(!player.m_150110_().f_35937_ && !player.m_5833_()) {
            }
        }


        return List.of();
    }
}
