package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeTier;

import obvonia.register.itemRegister;

public class VoidEndTier {
    /**
     * Values in order: level 5, 10000 uses, speed 12, damage bonus 5, enchantability 25, then the
     * block tag and the repair ingredient VOID_END_ORE.
     */
    public static final Tier VOID_END = new ForgeTier(
            5,
            10000,
            12.0f,
            5.0f,
            25,
            BlockTags.f_144284_,
            () -> Ingredient.m_43929_(itemRegister.VOID_END_ORE.get())
    );
}
