/*
 * Common superclass for the magic items; it adds nothing to Item.
 */
package obvonia.gameContent.item.modItem.Magic.Raw;

import net.minecraft.world.item.Item;

public class BaseMagicItem extends Item {
    public BaseMagicItem(Properties properties) {
        super(properties);
    }
}
