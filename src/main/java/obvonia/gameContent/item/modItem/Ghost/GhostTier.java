/*
 * Defines the GHOST tool tier used by the Ghost axe, hoe, pickaxe and shovel.
 */
package obvonia.gameContent.item.modItem.Ghost;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeTier;

import obvonia.register.itemRegister;

public class GhostTier {

    /**
     * The values in ForgeTier order are level 5, 8000 uses, speed 10.0, attack bonus 4.0 and
     * enchantability 25. The lambda puts off calling itemRegister.GHOST_ORE.get() until the repair
     * ingredient is requested.
     */
    public static final Tier GHOST = new ForgeTier(
            5,
            8000,
            10.0F,
            4.0F,
            25,
            BlockTags.f_144284_,
            () -> Ingredient.m_43929_(itemRegister.GHOST_ORE.get()));

}
