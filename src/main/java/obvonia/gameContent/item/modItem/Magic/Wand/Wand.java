/*
 * Wand item with no behavior of its own beyond the properties BaseWand passes up to Item.
 */
package obvonia.gameContent.item.modItem.Magic.Wand;

public class Wand extends BaseWand {

    public Wand(Properties properties) {
        super(properties);
    }
}
