/*
 * A plain item that passes its properties through and adds no behaviour.
 */
package obvonia.gameContent.item.modItem.Ghost;

import net.minecraft.world.item.Item;

public class GhostOred extends Item {
    public GhostOred(Properties properties) {
        super(properties);
    }

}
