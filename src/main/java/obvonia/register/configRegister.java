package obvonia.register;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ModConfig;

import obvonia.gameContent.config.MaturedConfig;
import obvonia.gameContent.config.PhaseEnhanceConfig;

public class configRegister {
    /**
     * modContainer is null when no mod with id "obvonia" is loaded.
     */
    public static void registerConfigs() {
        ModContainer modContainer = ModList.get().getModContainerById("obvonia")
            .orElse(null);
        if (modContainer == null) return;
        // Both specs are common configs, so each gets its own file name.
        modContainer.addConfig(new ModConfig(ModConfig.Type.COMMON, MaturedConfig.MAT, modContainer, "obvonia-matured.toml"));
        modContainer.addConfig(new ModConfig(ModConfig.Type.COMMON, PhaseEnhanceConfig.SPEC, modContainer, "obvonia-phase-enhance.toml"));
    }

}
