/*
 * Declares one boolean option, adaptationEnabled, in the section "obvonia adaptation config",
 * builds it into MAT and exposes its current value through isAdaptationEnabled. The static block
 * defines the value between push and pop, then builds MAT once.
 */
package obvonia.gameContent.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class MaturedConfig {

    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec MAT;

    public static final ForgeConfigSpec.ConfigValue<Boolean> ADAPTATION_ENABLED;

    static {
        BUILDER.push("obvonia adaptation config");

        ADAPTATION_ENABLED = BUILDER
                .comment("是否启用适应性系统")
                .define("adaptationEnabled", true);

        BUILDER.pop();
        MAT = BUILDER.build();
    }

    /**
     * 获取适应性系统是否启用
     */
    public static boolean isAdaptationEnabled() {
        // The fallback true matches the define default, so reads before and after loading agree
        // unless the file changes it.
        return getConfigValueSafely(ADAPTATION_ENABLED, true);
    }

    /**
     * 安全获取配置值
     */
    private static <T> T getConfigValueSafely(ForgeConfigSpec.ConfigValue<T> configValue, T defaultValue) {
        // A null ConfigValue and an IllegalStateException from get() both return the caller's
        // default; only the exception prints a line.
        try {
            if (configValue == null) {
                return defaultValue;
            }
            return configValue.get();
        } catch (IllegalStateException e) {
            System.out.println("适应性配置加载失败，使用默认值");
            return defaultValue;
        }
    }
}
