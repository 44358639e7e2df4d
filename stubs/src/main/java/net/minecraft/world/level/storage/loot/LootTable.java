// Stand-in for Minecraft's LootTable: only what this mod calls.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable(p -> List.of());
    private final Function<LootParams, List<ItemStack>> generator;
    public LootTable(Function<LootParams, List<ItemStack>> generator) { this.generator = generator; }
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        for (ItemStack s : generator.apply(params)) if (!s.m_41619_()) out.add(s.m_41777_());
        return out;
    }
}
