/*
 * A hoe of the GHOST tier with damage modifier 1, speed modifier -2.8, m_41503_ 5000 and EPIC
 * rarity.
 */
package obvonia.gameContent.item.modItem.Ghost;

import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class GhostHoe extends HoeItem {
    public GhostHoe() {
        super(GhostTier.GHOST, 1, -2.8F, new Item.Properties().m_41503_(5000).m_41497_(Rarity.EPIC));
    }
}
