package obvonia.render.API.Item;

import net.minecraft.world.item.ItemStack;

/**
 * 放大接口
 * 实现此接口后，物品可以在不同上下文中渲染放大效果
 */
public interface IZoom {

    /**
     * 获取缩放速度
     * 控制动画的快慢，值越大脉冲越快
     * 
     * @return 缩放速度（每秒周期数）
     */
    default float getZoomSpeed() {
        // Cycles per second. At 12, one cycle takes about 83 ms.
        return 12.0f;
    }

    /**
     * 获取缩放振幅
     * 控制放大/缩小的最大幅度，值越大幅度越大
     * 例如0.05表示会在约0.95-1.05倍之间变化
     * 
     * @return 缩放振幅（0.0-1.0之间）
     */
    default float getZoomAmplitude() {
        // Scale varies around the base scale by this amount. With the defaults of 0.05 and 1.0,
        // the range is about 0.95 to 1.05.
        return 0.05f;
    }

    /**
     * 获取基础缩放倍率
     * 在振幅基础上应用的整体缩放倍率
     * 
     * @return 基础缩放倍率
     */
    default float getBaseScale() {
        // Multiplies the whole animated range. A base of 2.0 with amplitude 0.05 gives about 1.9
        // to 2.1.
        return 1.0f;
    }

    /**
     * 是否应该使用平滑动画
     * 
     * @return 是否使用平滑动画
     */
    default boolean useSmoothAnimation() {
        return false;
    }

    /**
     * 是否在背包中显示放大效果
     * 控制物品在背包GUI中是否显示放大效果
     * 
     * @param stack 物品堆栈
     * @return 是否显示
     */
    default boolean showZoomInInventory(ItemStack stack) {
        // Inventory display is the only context enabled by default.
        return true;
    }

    /**
     * 是否在手持时显示放大效果
     * @param stack 物品堆栈
     * @return 是否在手持时显示
     */
    default boolean showZoomWhenHeld(ItemStack stack) {
        return false;
    }

    /**
     * 是否在世界中显示放大效果
     * @param stack 物品堆栈
     * @return 是否在世界中显示
     */
    default boolean showZoomInWorld(ItemStack stack) {
        return false;
    }
}
