package obvonia.render.API.Item;

import net.minecraft.world.item.ItemStack;

/**
 * 闪烁接口
 * 一旦实现此接口，就可以让特定物品在特定界面周期性闪烁屏幕一定的颜色
 */
public interface IBlink {
    
    /**
     * 获取起始颜色（ARGB格式）
     * 闪烁开始时的颜色，默认为不透明白色
     * @param stack 物品堆栈
     * @return 起始颜色值，0xAARRGGBB 格式，默认为 0xFFFFFFFF（白色）
     */
    default int getBlinkStartColor(ItemStack stack) {
        // Full alpha and full RGB. The target color and the speed have no default, so every
        // implementer must supply them.
        return 0xFFFFFFFF; // 默认为白色
    }

    /**
     * 获取目标颜色（ARGB格式）
     * 闪烁结束时的颜色，与起始颜色混合得到最终颜色
     * @param stack 物品堆栈
     * @return 目标颜色值，0xAARRGGBB 格式
     */
    int getBlinkTargetColor(ItemStack stack);

    /**
     * 获取闪烁动画速度
     * 控制动画周期的快慢
     * @param stack 物品堆栈
     * @return 动画速度（周期/秒），值越大动画周期越短
     */
    float getBlinkSpeed(ItemStack stack);

    /**
     * 获取闪烁模式
     * 定义闪烁动画的效果类型
     * @param stack 物品堆栈
     * @return 闪烁模式
     */
    default BlinkMode getBlinkMode(ItemStack stack) {
        // Default mode is the start-target-start cycle. ONE_WAY runs once instead of looping.
        return BlinkMode.PULSE;
    }

    /**
     * 是否在背包中显示闪烁效果
     * 控制物品在背包GUI中是否显示闪烁效果
     * @param stack 物品堆栈
     * @return 是否显示
     */
    default boolean showInInventory(ItemStack stack) {
        return true;
    }

    /**
     * 是否在手持时显示闪烁效果
     * 控制物品在手持状态（第一人称和第三人称）下是否显示闪烁效果
     * @param stack 物品堆栈
     * @return 是否在手持时显示
     */
    default boolean showWhenHeld(ItemStack stack) {
        return true;
    }

    /**
     * 是否在世界中显示闪烁效果
     * 控制物品在掉落在地面或作为实体显示时是否显示闪烁效果
     * @param stack 物品堆栈
     * @return 是否在世界中显示
     */
    default boolean showInWorld(ItemStack stack) {
        // Unlike inventory and held display, world display is off by default. BlinkRenderContext
        // reads all three flags.
        return false;
    }

    /**
     * 获取闪烁强度（0.0到1.0之间）
     * 控制闪烁效果的强度
     * @param stack 物品堆栈
     * @return 闪烁强度（0.0到1.0之间）
     */
    default float getBlinkIntensity(ItemStack stack) {
        // Documented range is 0.0 to 1.0, and the default is full strength.
        return 1.0f;
    }

    /**
     * 获取闪烁模式是否启用
     * @param stack 物品堆栈
     * @return 是否启用闪烁效果
     */
    default boolean isBlinkEnabled(ItemStack stack) {
        // This is a per-stack master switch, separate from the per-context flags above.
        return true;
    }

    /**
     * 获取颜色混合模式
     * 定义起始颜色和目标颜色如何混合
     * @param stack 物品堆栈
     * @return 颜色混合模式
     */
    default ColorBlendMode getColorBlendMode(ItemStack stack) {
        // OVERLAY mixes start and target by alpha, so the alpha bytes of both colors affect the
        // result.
        return ColorBlendMode.OVERLAY;
    }

    /**
     * 闪烁模式枚举
     */
    enum BlinkMode {
        /**
         * 脉冲闪烁 - 从起始色到目标色再回到起始色的循环
         */
        PULSE,
        
        /**
         * 单向闪烁 - 从起始色到目标色的单次动画
         */
        ONE_WAY,
        
        /**
         * 呼吸效果 - 平滑的强度变化
         */
        BREATHING,
        
        /**
         * 快速闪烁 - 快速的开关闪烁
         */
        FLICKER,
        
        /**
         * 随机闪烁 - 不规则的闪烁
         */
        RANDOM_PULSE
    }

    /**
     * 颜色混合模式枚举
     */
    enum ColorBlendMode {
        /**
         * 覆盖模式（OVERLAY）：根据 Alpha 值混合起始色和目标色
         */
        OVERLAY,
        
        /**
         * 相加模式（ADDITIVE）：直接将颜色相加
         */
        ADDITIVE,
        
        /**
         * 相乘模式（MULTIPLY）：颜色相乘
         */
        MULTIPLY,
        
        /**
         * 屏幕模式（SCREEN）：反色相乘
         */
        SCREEN,
        
        /**
         * 替代模式（REPLACE）：直接使用目标颜色
         */
        REPLACE
    }
}
