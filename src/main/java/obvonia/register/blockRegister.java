/*
 * Builds the mod's block registry and gives each block a BlockItem of the same name in
 * itemRegister.ITEMS, so every block here can also be held as an item. Each field calls
 * registerBlock while the class initializes. The suppliers run later, when Forge fires the block
 * and item registry events, and each item supplier reads its finished block through the block's
 * RegistryObject. For this to work, the class must be loaded before the item registry event fires.
 */
package obvonia.register;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import obvonia.gameContent.block.ghost.GhostBlock;
import obvonia.gameContent.block.ghost.PureGhostBlock;
import obvonia.gameContent.block.void_end.PureEndBlock;
import obvonia.gameContent.block.void_end.VoidBlock;
import obvonia.gameContent.block.void_end.VoidEndBlock;

public class blockRegister {
    /**
     * Ids come out as "obvonia:<name>". The five names used here also go into ITEMS, so none of
     * them may match a name in itemRegister, because a DeferredRegister rejects duplicate names.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "obvonia");
    // Registers the block together with a matching BlockItem under the same name
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block
            ,Item.Properties itemProperties) {
        RegistryObject<T> toReturn = BLOCKS.register(name, block);
        // toReturn.get() is inside the lambda because the RegistryObject is only filled once the
        // block event has run; calling it here, during class init, would fail. The one
        // itemProperties instance goes to this single BlockItem.
        itemRegister.ITEMS.register(name, () -> new BlockItem(toReturn.get(), itemProperties));
        return toReturn;
    }
    public static final RegistryObject<Block> VOID_END_BLOCK = registerBlock("void_end_block",
            ()->new VoidEndBlock(),new Item.Properties());

    public static final RegistryObject<Block> VOID_BLOCK = registerBlock("void_block",
            ()->new VoidBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)),new Item.Properties());

    public static final RegistryObject<Block> PURE_END_BLOCK = registerBlock("pure_end_block",
            ()->new PureEndBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)),new Item.Properties());
    public static final RegistryObject<Block> PURE_GHOST_BLOCK = registerBlock("pure_ghost_block",
            ()->new PureGhostBlock(),new Item.Properties());
    public static final RegistryObject<Block> GHOST_BLOCK = registerBlock("ghost_block",
            ()->new GhostBlock(),new Item.Properties());
}
