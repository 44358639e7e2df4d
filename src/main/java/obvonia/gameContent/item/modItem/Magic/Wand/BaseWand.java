/*
 * Common Item subclass for wand items; it adds nothing and only forwards its properties to Item.
 */
package obvonia.gameContent.item.modItem.Magic.Wand;

import net.minecraft.world.item.Item;

public class BaseWand extends Item {

    public BaseWand(Properties properties) {
        super(properties);
    }
}
