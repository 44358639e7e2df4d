// Stand-in for Minecraft's Blocks: only what this mod calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Map<String, Block> VANILLA = new LinkedHashMap<>();
    public static final Block f_50016_ = register("air", new Block(kind(0, 0, "air")));
    public static final Block f_50069_ = register("stone", new Block(kind(1.5F, 6, "tool", BlockTags.f_144282_)));
    public static final Block f_50652_ = register("cobblestone", new Block(kind(2, 6, "tool", BlockTags.f_144282_)));
    public static final Block f_50752_ = register("bedrock", new Block(kind(-1, 3600000, "")));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, kind(100, 100, "liquid")));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, kind(100, 100, "liquid")));
    public static final Block f_50080_ = register("obsidian", new Block(kind(50, 1200, "tool", BlockTags.f_144282_, BlockTags.f_144284_)));
    public static final Block f_50126_ = register("ice", new Block(kind(0.5F, 0.5F, "", BlockTags.f_144282_)));
    public static final Block f_50450_ = register("magma_block", new Block(kind(0.5F, 0.5F, "tool", BlockTags.f_144282_)));
    public static final Block f_50259_ = register("end_stone", new Block(kind(3, 9, "tool", BlockTags.f_144282_)));
    public static final Block f_50135_ = register("soul_sand", new Block(kind(0.5F, 0.5F, "", BlockTags.f_144283_)));
    public static final Block f_50136_ = register("soul_soil", new Block(kind(0.5F, 0.5F, "", BlockTags.f_144283_)));
    public static final Block f_50440_ = register("grass_block", new Block(kind(0.6F, 0.6F, "", BlockTags.f_144283_)));
    public static final Block f_50034_ = register("grass", new Block(kind(0, 0, "plant")));
    public static final Block f_50359_ = register("tall_grass", new Block(kind(0, 0, "plant")));
    public static final Block f_50191_ = register("vine", new Block(kind(0.2F, 0.2F, "plant", BlockTags.f_144280_)));
    public static final Block f_50092_ = register("wheat", new Block(kind(0, 0, "thin")));
    public static final Block f_50081_ = register("torch", new Block(kind(0, 0, "thin")));
    @SafeVarargs
    private static BlockBehaviour.Properties kind(float hardness, float resistance, String kind, TagKey<Block>... tags) {
        // Every block made here keeps the stone sound type, unlike Minecraft, where grass, ice or
        // soul sand have their own.
        BlockBehaviour.Properties p = BlockBehaviour.Properties.m_284310_().m_60913_(hardness, resistance);
        p.air = kind.equals("air"); p.liquid = kind.equals("liquid"); p.requiresCorrectTool = kind.equals("tool");
        p.replaceable = p.air || p.liquid || kind.equals("plant"); p.solid = !p.replaceable && !kind.equals("thin");
        p.tags.addAll(java.util.List.of(tags));
        return p;
    }
    private static Block register(String name, Block block) { VANILLA.put(name, block); return block; }
}
