package obvonia.render.API.Item;

import net.minecraft.world.item.ItemStack;

/**
 * 六芒星/三角形接口
 * 实现此接口后，物品可以在不同上下文中渲染六芒星图案
 */
public interface IHexagram {

    /**
     * 获取六芒星大小
     * 控制六芒星的渲染大小
     * 
     * @return 六芒星大小
     */
    float getHexagramSize();

    /**
     * 获取六芒星线框颜色（ARGB格式）
     * 
     * @return ARGB颜色值，0xAARRGGBB格式
     */
    int getHexagramColor();

    /**
     * 获取渐变起始值（归一化中心距离）
     * 从此处开始渐变，值为0~1，0表示中心
     * 
     * @return 渐变起始值（0.0-1.0）
     */
    float getHexagramFadeStart();

    /**
     * 获取渐变结束值（归一化中心距离）
     * 渐变在此处完成，值为0~1，0表示中心
     * 
     * @return 渐变结束值（0.0-1.0）
     */
    float getHexagramFadeEnd();

    /**
     * 获取旋转速度
     * 控制六芒星的旋转速度，0表示不旋转
     * 
     * @return 旋转速度倍率
     */
    float getHexagramRotationSpeed();

    /**
     * 获取线宽
     * 控制六芒星线框的粗细
     * 
     * @return 线宽（像素）
     */
    default float getHexagramLineWidth() {
        // Width of the line frame, in pixels.
        return 1.5f;
    }

    /**
     * 是否填充六芒星
     * 如果为false，仅绘制线框
     * 
     * @return 是否填充
     */
    default boolean isHexagramFilled() {
        // Filled by default. The fill color comes from getHexagramFillColor.
        return true;
    }

    /**
     * 获取六芒星填充颜色（ARGB格式）
     * 仅在isHexagramFilled()为true时生效
     * 
     * @return ARGB颜色值
     */
    default int getHexagramFillColor() {
        // Keeps the RGB bits of the line color and replaces the alpha byte with 0x40. For example,
        // 0xFF00FF00 becomes 0x4000FF00.
        int color = getHexagramColor();
        // 将线框颜色转换为半透明填充颜色
        return (color & 0x00FFFFFF) | 0x40000000; // 25%不透明度
    }

    /**
     * 获取六芒星中心分段数
     * 控制圆形中心的平滑程度
     */
    default int getHexagramSegments() {
        // Defaults to 3 segments.
        return 3;
    }

    /**
     * 获取六芒星Z轴偏移
     * 控制六芒星在3D空间中的深度位置
     * 
     * @return Z轴偏移
     */
    default float getHexagramZOffset() {
        // Default depth is above ICD's default of 100.
        return 150.0f;
    }

    /**
     * 是否应该旋转六芒星
     * 
     * @return 是否旋转
     */
    default boolean shouldRotate() {
        // Only a strictly positive speed counts as rotating. Both zero and negative speeds return
        // false.
        return getHexagramRotationSpeed() > 0.0f;
    }

    /**
     * 是否应该渲染六芒星
     * 
     * @return 是否渲染
     */
    default boolean shouldRenderHexagram() {
        return true;
    }

    /**
     * 是否在背包中显示六芒星
     * 控制物品在背包GUI中是否显示六芒星
     * 
     * @param stack 物品堆栈
     * @return 是否显示
     */
    default boolean showHexagramInInventory(ItemStack stack) {
        return true;
    }

    /**
     * 是否在手持时显示六芒星
     * 控制物品在手持状态下是否显示六芒星
     * 
     * @param stack 物品堆栈
     * @return 是否在手持时显示
     */
    default boolean showHexagramWhenHeld(ItemStack stack) {
        return false;
    }

    /**
     * 是否在世界中显示六芒星
     * 控制物品在掉落在地面或作为实体显示时是否显示六芒星
     * 
     * @param stack 物品堆栈
     * @return 是否在世界中显示
     */
    default boolean showHexagramInWorld(ItemStack stack) {
        return false;
    }

    /**
     * 获取渲染效果类型
     * 
     * @return 效果类型
     */
    default HexagramType getHexagramType() {
        return HexagramType.DOUBLE_TRIANGLE;
    }

    /**
     * 六芒星效果类型枚举
     */
    enum HexagramType {
        /**
         * 双三角形（六芒星标准形态）
         */
        DOUBLE_TRIANGLE,

        /**
         * 单三角形（向上）
         */
        SINGLE_TRIANGLE_UP,

        /**
         * 单三角形（向下）
         */
        SINGLE_TRIANGLE_DOWN,

        /**
         * 外框
         */
        OUTLINED
    }
}
