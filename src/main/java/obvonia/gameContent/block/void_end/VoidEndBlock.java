/*
 * Defines a block that, unlike the other two, takes no constructor argument; its m_49635_ override
 * reads the entity under LootContextParams.f_81455_ and returns either a one-element list or
 * List.of().
 */
package obvonia.gameContent.block.void_end;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.NotNull;

import obvonia.register.itemRegister;

public class VoidEndBlock extends Block {
    /**
     * Same stats as VoidBlock, but the drop differs. A qualifying Player killer gets
     * VOID_END_ORED, not VOID_ORED. Every other case drops nothing.
     */
    public VoidEndBlock()  {super(Properties.m_284310_().m_60913_(3.0F,6.0F).m_60918_(SoundType.f_56742_));}

    @NotNull
    @Override
    public List<ItemStack> m_49635_(@NotNull BlockState state, LootParams.@NotNull Builder params) {
        Entity killer = params.m_287261_(LootContextParams.f_81455_);
        // The three checks match VoidBlock's: Player type, f_35937_ false and m_5833_() false; a
        // missing entity fails instanceof and falls through to the empty list.
        if (killer instanceof Player player &&( !player.m_150110_().f_35937_ )&&!player.m_5833_()){
            return List.of(new ItemStack(itemRegister.VOID_END_ORED.get()));
        }
        return List.of(); // 空列表

    }
}
