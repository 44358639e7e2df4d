/*
 * A plain SwordItem: tier, damage, speed and properties pass straight to the vanilla constructor.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class VoidSword extends SwordItem {
    public VoidSword(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }
}
