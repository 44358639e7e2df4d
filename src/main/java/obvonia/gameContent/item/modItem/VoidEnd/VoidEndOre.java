/*
 * Item whose properties come entirely from the caller; it adds no behaviour.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.Item;

public class VoidEndOre extends Item {

    public VoidEndOre(Properties properties) {
        super(properties
        );
    }
}
