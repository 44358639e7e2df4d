// Stand-in for Minecraft's BlockBehaviour: only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.storage.loot.LootParams;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }
    /**
     * Ignores loot tables: any block with an item drops itself, so stone drops stone here, where
     * Minecraft's table gives cobblestone.
     */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        Block block = state.m_60734_();
        return block.m_5456_() == net.minecraft.world.item.Items.f_41852_ ? List.of() : List.of(new ItemStack(block));
    }
    public static class Properties {
        public float destroyTime, explosionResistance;
        public SoundType soundType = SoundType.f_56742_;
        public boolean air, liquid, replaceable, solid = true, requiresCorrectTool;
        public final Set<TagKey<Block>> tags = new HashSet<>();
        public static Properties m_284310_() { return new Properties(); }
        public static Properties m_60926_(BlockBehaviour block) {
            Properties p = new Properties(), o = block.properties;
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.soundType = o.soundType;
            p.air = o.air; p.liquid = o.liquid; p.replaceable = o.replaceable; p.solid = o.solid; p.requiresCorrectTool = o.requiresCorrectTool;
            p.tags.addAll(o.tags);
            return p;
        }
        public Properties m_60913_(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; this.explosionResistance = Math.max(0.0F, explosionResistance); return this; }
        public Properties m_60918_(SoundType soundType) { this.soundType = soundType; return this; }
    }
}
