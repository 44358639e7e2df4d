// Stand-in for Minecraft's Items: only what this mod calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Map<String, Item> VANILLA = new LinkedHashMap<>();
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    static {
        // Blocks passing these checks get BlockItems with default properties, unlike the game's
        // per-item registrations.
        for (Map.Entry<String, Block> e : Blocks.VANILLA.entrySet())
            if (e.getValue().m_49966_().m_60819_().m_76178_() && !e.getValue().m_49966_().m_60795_())
                register(e.getKey(), new BlockItem(e.getValue(), new Item.Properties()));
    }
    private static Item register(String name, Item item) { VANILLA.put(name, item); return item; }
}
