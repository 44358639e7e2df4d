/*
 * A bow built only from properties, m_41503_ 5000 and EPIC rarity, adding no behaviour of its own.
 */
package obvonia.gameContent.item.modItem.Ghost;

import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class GhostBow extends BowItem {
    public GhostBow() {
        super(new Item.Properties().m_41503_(5000).m_41497_(Rarity.EPIC));
    }
}
