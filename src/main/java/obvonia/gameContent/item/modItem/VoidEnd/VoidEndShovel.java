/*
 * Shovel on VoidEndTier.VOID_END that passes 1 and -2.8F to ShovelItem, with 5000 for m_41503_ and
 * Rarity.EPIC, and overrides nothing.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;

public class VoidEndShovel extends ShovelItem {

    public VoidEndShovel() {
        super(VoidEndTier.VOID_END, 1, -2.8F,
                new Item.Properties()
                        .m_41503_(5000)
                        .m_41497_(Rarity.EPIC)
        );
    }

}
