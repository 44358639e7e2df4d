/*
 * Hoe on VoidEndTier.VOID_END using the same 1, -2.8F, 5000 and EPIC values as VoidEndAxe.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class VoidEndHoe extends HoeItem {

    public VoidEndHoe() {
        super(VoidEndTier.VOID_END, 1, -2.8F, new Item.Properties().m_41503_(5000).m_41497_(Rarity.EPIC));
    }

}
