/*
 * Item that answers the IZoom and ICD getters with fixed constants; it holds no state, so each
 * call returns the same value. Only its color value differs from the other items in this package.
 */
package obvonia.gameContent.item.modItem.SevenDeadlySins;

import net.minecraft.world.item.Item;

import obvonia.render.API.Item.ICD;
import obvonia.render.API.Item.IZoom;

public class Envy extends Item implements IZoom, ICD {

    public Envy(Properties properties) {
        super(properties);
    }

    @Override
    public float getZoomSpeed() {
        return 15;
    }

    @Override
    public float getZoomAmplitude() {
        return 0.05f;
    }

    @Override
    public boolean useSmoothAnimation() {
        return false;
    }

    @Override
    public float getCDSize() {
        return 1.0f;
    }

    @Override
    public int getCDCenterColor() {
        // The center and edge colors are the same value, so the two settings differ only in alpha,
        // 1.0 against 0.0.
        return 0xFF008000;
    }

    @Override
    public float getCDCenterAlpha() {
        return 1.0f;
    }

    @Override
    public int getCDEdgeColor() {
        return 0xFF008000;
    }

    @Override
    public float getCDEdgeAlpha() {
        return 0.0f;
    }

    @Override
    public float getCDRingThickness() {
        return 1.0f;
    }

    @Override
    public int getCDSegments() {
        return 50;
    }

    @Override
    public float getCDZOffset() {
        return 0.0f;
    }

    @Override
    public boolean shouldRenderCD() {
        return true;
    }
}
