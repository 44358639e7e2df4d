/*
 * Axe on the VoidEndTier.VOID_END tier that hands 1 and -2.8F to AxeItem, with 5000 for m_41503_
 * and EPIC rarity.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class VoidEndAxe extends AxeItem {
    public VoidEndAxe() {
        super(VoidEndTier.VOID_END, 1, -2.8F,
                new Item.Properties()
                        .m_41503_(5000)
                        .m_41497_(Rarity.EPIC)
        );
    }
}
