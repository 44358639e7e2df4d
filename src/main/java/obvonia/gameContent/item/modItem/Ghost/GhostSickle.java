/*
 * A sword whose tier, damage and speed modifiers and properties all come from the caller and go
 * straight to SwordItem.
 */
package obvonia.gameContent.item.modItem.Ghost;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class GhostSickle extends SwordItem {

    private long lastUseTime = 0;

    public GhostSickle(Tier pTier, int pAttackDamageModifier, float pAttackSpeedModifier, Properties pProperties) {
        super(pTier, pAttackDamageModifier, pAttackSpeedModifier, pProperties);

    }
}
