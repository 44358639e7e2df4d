/*
 * Item whose properties come entirely from the caller; it adds no behaviour.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.Item;

public class VoidEndOred extends Item {

    public VoidEndOred(Properties properties) {
        super(properties
        );
    }
}
