// Stand-in for Minecraft's Tiers: only what this mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public enum Tiers implements Tier {
    /**
     * Only DIAMOND is defined; the game's Tiers also has wood, stone, iron, gold and netherite.
     */
    DIAMOND(3, 1561, 8.0F, 3.0F, 10, BlockTags.f_144284_, () -> Ingredient.m_43929_(Items.f_42415_));
    private final int level, uses, enchantment;
    private final float speed, damage;
    private final TagKey<Block> tag;
    private final Supplier<Ingredient> repair;
    Tiers(int level, int uses, float speed, float damage, int enchantment, TagKey<Block> tag, Supplier<Ingredient> repair) {
        this.level = level; this.uses = uses; this.speed = speed; this.damage = damage; this.enchantment = enchantment; this.tag = tag; this.repair = repair;
    }
    public int m_6609_() { return uses; }
    public float m_6624_() { return speed; }
    public float m_6631_() { return damage; }
    public int m_6604_() { return level; }
    public int m_6601_() { return enchantment; }
    public Ingredient m_6282_() { return repair.get(); }
    public TagKey<Block> getTag() { return tag; }
}
