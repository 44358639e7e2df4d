package obvonia.render.API.Item;

import net.minecraft.world.item.ItemStack;

/**
 * 圆形背景模糊光晕接口
 * 在物品前面的中心添加一个相对内敛的圆形光晕效果，对纹理进行模糊处理
 */
public interface IBackgroundGlow {

    /**
     * 获取绘制大小（半径），渲染时使用
     * 这是实际绘制的圆圈大小，可以根据需要设置得较大
     * 
     * @param stack 物品堆栈
     * @return 绘制光晕的半径大小
     */
    default float getGlowBaseSize(ItemStack stack) {
        // Radius used when drawing. getStaticGlowSize builds on it, so overriding this also
        // changes the static size unless that method is overridden too.
        return 1.8f;
    }

    /**
     * 获取大小动画范围，返回一个数组 [最小倍率, 最大倍率]
     * 默认创建约30%的大小浮动动画
     * 
     * @param stack 物品堆栈
     * @return 大小动画的最小和最大倍率 [min, max]
     */
    default float[] getGlowSizeRange(ItemStack stack) {
        // Index 0 is the minimum multiplier and index 1 the maximum. With the default base of 1.8,
        // this gives radii from 1.26 to 2.34, which lies inside the default absolute limits of 0.5
        // to 3.0.
        return new float[]{0.7f, 1.3f};
    }

    /**
     * 获取大小动画速度
     * 控制大小变化动画的快慢
     * 
     * @param stack 物品堆栈
     * @return 大小动画速度倍率
     */
    default float getGlowSizeSpeed(ItemStack stack) {
        return 2.5f;
    }

    /**
     * 获取大小动画类型
     * 
     * @param stack 物品堆栈
     * @return 大小动画类型
     */
    default GlowSizeAnimationType getGlowSizeAnimationType(ItemStack stack) {
        // The size animation is chosen separately from getGlowAnimationType, which drives alpha.
        // SYNC_WITH_ALPHA ties the two together.
        return GlowSizeAnimationType.SYNC_WITH_ALPHA;
    }

    /**
     * 获取模糊边缘厚度（0.0f到1.0f）
     * 控制模糊效果的厚度，值越大模糊范围越广
     *
     * @param stack 物品堆栈
     * @return 模糊边缘厚度（0.0f到1.0f）
     */
    default float getGlowEdgeThickness(ItemStack stack) {
        return 0.15f;
    }

    /**
     * 获取静态大小倍率
     * 用于固定大小，不随动画变化
     * 
     * @param stack 物品堆栈
     * @return 静态大小倍率
     */
    default float getStaticGlowSize(ItemStack stack) {
        // The factor of 1.0 means the static size equals the base size, which is 1.8 by default.
        return getGlowBaseSize(stack) * 1.0f;
    }

    /**
     * 获取最小绝对大小
     * 动画时的最小大小限制
     * 
     * @param stack 物品堆栈
     * @return 最小绝对大小
     */
    default float getMinAbsoluteSize(ItemStack stack) {
        // Lower bound of the animated size. Keep it no higher than getMaxAbsoluteSize.
        return 0.5f;
    }

    /**
     * 获取最大绝对大小
     * 动画时的最大大小限制
     * 
     * @param stack 物品堆栈
     * @return 最大绝对大小
     */
    default float getMaxAbsoluteSize(ItemStack stack) {
        return 3.0f;
    }

    /**
     * 获取光晕颜色
     * 
     * @param stack 物品堆栈
     * @return ARGB颜色值
     */
    default int getGlowColor(ItemStack stack) {
        // The top byte 0x40 is the alpha, which is 64 of 255, or about 25% opaque.
        return 0x40FFC800;  // 默认半透明金色光晕
    }

    /**
     * 获取光晕透明度的动画速度
     * 
     * @param stack 物品堆栈
     * @return 透明度变化速度
     */
    default float getGlowSpeed(ItemStack stack) {
        return 2.0f;
    }

    /**
     * 获取中间透明度倍率（0.0-1.0）
     * 控制光晕中心的透明度
     * 
     * @param stack 物品堆栈
     * @return 中间透明度倍率
     */
    default float getCenterFadeFactor(ItemStack stack) {
        return 0.3f;  // 默认中间最透明
    }

    /**
     * 获取光晕动画类型
     * 
     * @param stack 物品堆栈
     * @return 动画类型
     */
    default GlowAnimationType getGlowAnimationType(ItemStack stack) {
        return GlowAnimationType.PULSING;
    }

    /**
     * 是否显示背景光晕
     * 
     * @param stack 物品堆栈
     * @return 是否显示
     */
    default boolean shouldShowGlow(ItemStack stack) {
        return true;
    }

    /**
     * 获取Alpha动画强度
     * 控制Alpha变化的幅度，值越大变化越明显
     * 
     * @param stack 物品堆栈
     * @return 动画强度（0.0-1.0）
     */
    default float getGlowPulseIntensity(ItemStack stack) {
        // Documented range is 0.0 to 1.0.
        return 0.4f;
    }

    /**
     * 获取模糊处理使用的Z轴偏移
     * 
     * @param stack 物品堆栈
     * @return Z轴偏移
     */
    default float getGlowZOffset(ItemStack stack) {
        // Negative by default, the opposite sign of the positive defaults in ICD and IHexagram.
        return -0.01f;
    }

    /**
     * 绘制动画类型枚举
     */
    enum GlowSizeAnimationType {
        /**
         * 无动画，使用静态大小
         */
        NONE,
        /**
         * 与透明度同步 - 大小随透明度变化（默认）
         */
        SYNC_WITH_ALPHA,
        /**
         * 独立脉冲 - 不同的速度和相位
         */
        INDEPENDENT_PULSE,
        /**
         * 随机抖动 - 随机的大小变化
         */
        RANDOM_JITTER,
        /**
         * 缓慢呼吸 - 极慢的大小变化
         */
        SLOW_BREATHING,
        /**
         * 快速闪烁 - 高频率大小变化
         */
        RAPID_FLICKER,
        /**
         * 自定义 - 由子类决定如何计算
         */
        CUSTOM
    }

    /**
     * 光晕动画类型枚举
     */
    enum GlowAnimationType {
        /**
         * 固定光晕，不变化
         */
        NONE,
        
        /**
         * 平滑脉冲,透明度正弦变化
         */
        PULSING,
        
        /**
         * 快速闪烁,适合法术效果
         */
        FLICKERING,
        
        /**
         * 柔和呼吸效果,透明度缓慢变化
         */
        BREATHING,
        
        /**
         * 随机闪烁（使用时间戳种子）
         */
        RANDOM_FLICKER
    }
}
