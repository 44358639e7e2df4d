/*
 * Declares four double factors (max health, speed, minimum damage, normal damage) in the section
 * "obvonia phase enhance config", builds them into SPEC and offers one getter per factor. Each
 * getter goes through getConfigValueSafely with a fallback equal to its define default, so a read
 * before the config is available still gets the documented value. All four defines happen in the
 * static block before build.
 */
package obvonia.gameContent.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class PhaseEnhanceConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.ConfigValue<Double> MAX_HEALTH_ENHANCE_FACTOR;
    public static final ForgeConfigSpec.ConfigValue<Double> SPEED_ENHANCE_FACTOR;
    public static final ForgeConfigSpec.ConfigValue<Double> MIN_DAMAGE_ENHANCE_FACTOR;
    public static final ForgeConfigSpec.ConfigValue<Double> NORMAL_DAMAGE_ENHANCE_FACTOR;

    static {
        // Every define between push and pop lands in this section; pop must come before build.
        BUILDER.push("obvonia phase enhance config");

        MAX_HEALTH_ENHANCE_FACTOR = BUILDER
                .comment("最高血量增强系数")
                .define("maxHealthEnhanceFactor", 2.0);

        SPEED_ENHANCE_FACTOR = BUILDER
                .comment("速度增强系数")
                .define("speedEnhanceFactor", 1.5);

        MIN_DAMAGE_ENHANCE_FACTOR = BUILDER
                .comment("最小伤害增强系数")
                .define("minDamageEnhanceFactor", 1.5);

        NORMAL_DAMAGE_ENHANCE_FACTOR = BUILDER
                .comment("普通伤害增强系数")
                .define("normalDamageEnhanceFactor", 2.0);

        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    /**
     * 获取最高血量增强系数
     */
    public static double getMaxHealthEnhanceFactor() {
        // The fallback 2.0 must change together with the define default above, or reads before and
        // after loading disagree; the same pairing holds for the other three getters.
        return getConfigValueSafely(MAX_HEALTH_ENHANCE_FACTOR, 2.0);
    }

    /**
     * 获取速度增强系数
     */
    public static double getSpeedEnhanceFactor() {
        return getConfigValueSafely(SPEED_ENHANCE_FACTOR, 1.5);
    }

    /**
     * 获取最小伤害增强系数
     */
    public static double getMinDamageEnhanceFactor() {
        return getConfigValueSafely(MIN_DAMAGE_ENHANCE_FACTOR, 1.5);
    }

    /**
     * 获取普通伤害增强系数
     */
    public static double getNormalDamageEnhanceFactor() {
        return getConfigValueSafely(NORMAL_DAMAGE_ENHANCE_FACTOR, 2.0);
    }

    /**
     * 安全获取配置值
     */
    private static <T> T getConfigValueSafely(ForgeConfigSpec.ConfigValue<T> configValue, T defaultValue) {
        // A null ConfigValue returns the default without calling get(); the catch covers get()
        // throwing IllegalStateException, and the value is then the same default.
        try {
            if (configValue == null) {
                return defaultValue;
            }
            return configValue.get();
        } catch (IllegalStateException e) {
            // 配置还没有加载，返回默认值
            System.out.println("加载失败");
            return defaultValue;
        }
    }
}
