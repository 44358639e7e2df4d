/*
 * A plain item that passes its properties through and adds no behaviour.
 */
package obvonia.gameContent.item.modItem.Ghost;

import net.minecraft.world.item.Item;

public class GhostOre extends Item {
    public GhostOre(Properties properties) {
        super(properties);
    }

}
