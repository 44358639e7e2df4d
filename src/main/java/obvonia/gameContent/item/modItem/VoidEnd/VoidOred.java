/*
 * Plain item with no behavior of its own; it only forwards properties.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.Item;

public class VoidOred extends Item{
    public VoidOred(Properties properties) {
        super(properties);
    }
}
