/*
 * A plain item type adding no behaviour to the Item it extends.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import net.minecraft.world.item.Item;

public class EnderRune extends Item {
    public EnderRune(Properties properties) {
        super(properties);
    }
}
