package obvonia.render.API.Item;

import net.minecraft.world.item.ItemStack;

/**
 * 物品手持时的外框(Outline)效果接口
 * 实现该接口后，物品在手持时会在手的位置显示2D外框效果
 * 该效果会与手的动画保持一致
 */
public interface IHandheldOutline {

    /**
     * 获取外框颜色（ARGB格式）
     * 
     * @param stack 物品堆栈
     * @return ARGB颜色值，0xAARRGGBB格式
     */
    default int getOutlineColor(ItemStack stack) {
        // The top byte 0x80 is the alpha, which is 128 of 255, or about 50% opaque.
        return 0x80FFA500; // 默认橙色半透明
    }

    /**
     * 获取外框宽度
     * 控制外框的粗细
     * 
     * @param stack 物品堆栈
     * @return 外框宽度（像素）
     */
    default float getOutlineWidth(ItemStack stack) {
        return 2.0f;
    }

    /**
     * 获取外框脉冲速度
     * 控制外框脉冲动画的快慢，0表示不脉冲
     * 
     * @param stack 物品堆栈
     * @return 脉冲速度倍率
     */
    default float getOutlinePulseSpeed(ItemStack stack) {
        // Zero means no pulse.
        return 0.0f; // 默认不脉冲
    }

    /**
     * 获取外框强度
     * 
     * @param stack 物品堆栈
     * @return 外框强度
     */
    default float getOutlineIntensity(ItemStack stack) {
        return 0.7f;
    }

    /**
     * 是否在第一人称时才显示外框
     * 如果为false，第三人称视角也会显示
     * 
     * @param stack 物品堆栈
     * @return 是否仅第一人称显示
     */
    default boolean outlineInFirstPersonOnly(ItemStack stack) {
        // Only first person is enabled by default. Returning false also allows third-person views.
        return true;
    }

    /**
     * 获取外框渲染模式
     * 
     * @param stack 物品堆栈
     * @return 渲染模式
     */
    default OutlineRenderMode getOutlineRenderMode(ItemStack stack) {
        return OutlineRenderMode.OUTLINE;
    }

    /**
     * 是否启用外框效果
     * 
     * @param stack 物品堆栈
     * @return 是否启用
     */
    default boolean shouldShowHandheldOutline(ItemStack stack) {
        return true;
    }

    /**
     * 是否在背包中显示外框
     * 
     * @param stack 物品堆栈
     * @return 是否显示
     */
    default boolean showOutlineInInventory(ItemStack stack) {
        // Off by default, which matches the handheld focus of this interface. Held display is the
        // only context enabled by default.
        return false;
    }

    /**
     * 是否在手持时显示外框
     * 
     * @param stack 物品堆栈
     * @return 是否显示
     */
    default boolean showOutlineWhenHeld(ItemStack stack) {
        return true;
    }

    /**
     * 是否在世界中显示外框
     * 
     * @param stack 物品堆栈
     * @return 是否显示
     */
    default boolean showOutlineInWorld(ItemStack stack) {
        return false;
    }

    /**
     * 外框渲染模式枚举
     */
    enum OutlineRenderMode {
        /**
         * Plain outline, returned by default from getOutlineRenderMode.
         */
        OUTLINE,
        
        /**
         * 发光效果，外框会有发光感
         */
        GLOW,
        
        /**
         * 脉冲效果，外框会快速闪烁
         */
        PULSE,
        
        /**
         * 边缘发光效果，只在物品边缘显示
         */
        RIM_LIGHT,

    }
}
