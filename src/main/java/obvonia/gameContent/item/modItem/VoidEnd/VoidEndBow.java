/*
 * Bow with stock BowItem behaviour; its only change is a properties object built with 5000 for
 * m_41503_ and EPIC rarity.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class VoidEndBow extends BowItem {

    public VoidEndBow() {
        super(new Item.Properties()
                .m_41503_(5000)
                .m_41497_(Rarity.EPIC)
        );
    }
}
