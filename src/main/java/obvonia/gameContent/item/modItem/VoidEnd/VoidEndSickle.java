/*
 * SwordItem whose tier, damage, speed and properties all come from the caller, adding only a
 * lastUseTime field that starts at 0.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class VoidEndSickle extends SwordItem {
    private long lastUseTime = 0;

    public VoidEndSickle(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(tier, attackDamage, attackSpeed, properties
        );
    }
}
