/*
 * A sword whose tier, damage and speed modifiers and properties come from the caller and go
 * straight to SwordItem.
 */
package obvonia.gameContent.item.modItem.Ghost;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class GhostSword extends SwordItem {
    public GhostSword(Tier pTier, int pAttackDamageModifier, float pAttackSpeedModifier, Properties pProperties) {
        super(pTier, pAttackDamageModifier, pAttackSpeedModifier, pProperties);
    }
}
