/*
 * Plain item with no behavior of its own; it only forwards properties.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.Item;

public class VoidOre extends Item {
    public VoidOre(Properties properties) {
        super(properties);
    }
}
