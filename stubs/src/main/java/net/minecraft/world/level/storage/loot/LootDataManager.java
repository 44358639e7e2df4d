// Stand-in for Minecraft's LootDataManager: only what this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class LootDataManager {
    /**
     * Only blocks/ ids get a table, dropping the block itself; all others are empty.
     */
    public LootTable m_278676_(ResourceLocation id) {
        if (id == null) return LootTable.f_79105_;
        String s = id.toString(), path = s.substring(s.indexOf(':') + 1);
        if (path.startsWith("blocks/")) {
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id.m_135827_(), path.substring(7)));
            if (block != null) return new LootTable(p -> block.m_5456_() == net.minecraft.world.item.Items.f_41852_ ? List.of() : List.of(new ItemStack(block)));
        }
        return LootTable.f_79105_;
    }
}
