/*
 * An item that hands fixed zoom and hexagram settings to the renderer through the IZoom and
 * IHexagram getters; it holds no state, and every getter returns a constant.
 */
package obvonia.gameContent.item.MainItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import obvonia.render.API.Item.IHexagram;
import obvonia.render.API.Item.IZoom;

public class TheFall extends Item implements IZoom, IHexagram {

    public TheFall(Properties properties) {
        super(properties);
    }

    @Override
    public float getZoomSpeed() {
        // Speed 15.0 pairs with amplitude 0.05 below; their units are whatever IZoom defines.
        return 15.0F;
    }

    @Override
    public float getZoomAmplitude() {
        return 0.05F;
    }

    @Override
    public boolean useSmoothAnimation() {
        return false; // Без плавного перехода
    }

    @Override
    public float getHexagramSize() {
        return 2.0F; // Большой размер
    }

    @Override
    public int getHexagramColor() {
        return 0xFFFFEE58; // Золотой цвет
    }

    @Override
    public float getHexagramFadeStart() {
        // The fade goes from 1.0 down to 0.3, so the start value is the larger one.
        return 1.0F;
    }

    @Override
    public float getHexagramFadeEnd() {
        return 0.3F;
    }

    @Override
    public float getHexagramRotationSpeed() {
        return 0.5F;
    }

    @Override
    public float getHexagramLineWidth() {
        return 3.0F; // Толстые линии
    }

    @Override
    public boolean isHexagramFilled() {
        return true; // Включить заливку
    }

    @Override
    public int getHexagramFillColor() {
        // The fill uses the same value as getHexagramColor, so lines and fill match;
        // isHexagramFilled returning true turns the fill on.
        return 0xFFFFEE58; // Тот же золотой цвет для заливки
    }

    @Override
    public float getHexagramZOffset() {
        return 0.0F; // Без смещения
    }

    @Override
    public int getHexagramSegments() {
        return 36; // Гладкая поверхность
    }

    @Override
    public HexagramType getHexagramType() {
        return HexagramType.DOUBLE_TRIANGLE; // Треугольная заливка
    }

    @Override
    public boolean shouldRotate() {
        return true; // Крутится
    }

    @Override
    public boolean showHexagramWhenHeld(ItemStack stack) {
        // The stack argument is ignored, so every TheFall stack gives the same answer.
        return true; // Всегда показывается когда в руках
    }

}
