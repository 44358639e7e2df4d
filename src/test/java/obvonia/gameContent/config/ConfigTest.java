/*
 * Checks the mod's two config files. registered() confirms their names and order, and each test
 * loads them through Launcher.loadConfigs from a temporary directory. Missing files give the
 * defaults, a written file overrides only the keys it contains, and a value of the wrong type or
 * outside its section keeps the default. The values are read through static getters, so each test
 * reloads from Launcher.CONFIG_DIR in finally to leave them as later tests expect.
 */
package obvonia.gameContent.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class ConfigTest {
    private static ModContainer registered() {
        ModContainer mod = Launcher.load().container();
        assertEquals(List.of("obvonia-matured.toml", "obvonia-phase-enhance.toml"), mod.getConfigs().stream().map(ModConfig::getFileName).toList());
        return mod;
    }

    @Test
    void configsGiveTheirDefaultsThenTheFilesValuesOnceTheHostLoadsThem(@TempDir Path dir) throws Exception {
        ModContainer mod = registered();
        try {
            // The temp directory is still empty here, so this load yields the defaults: adaptation
            // on, and factors 2.0, 1.5, 1.5 and 2.0.
            Launcher.loadConfigs(mod, dir);
            assertTrue(MaturedConfig.isAdaptationEnabled());
            assertEquals(List.of(2.0, 1.5, 1.5, 2.0), List.of(PhaseEnhanceConfig.getMaxHealthEnhanceFactor(), PhaseEnhanceConfig.getSpeedEnhanceFactor(),
                    PhaseEnhanceConfig.getMinDamageEnhanceFactor(), PhaseEnhanceConfig.getNormalDamageEnhanceFactor()));

            Files.writeString(dir.resolve("obvonia-matured.toml"), "[\"obvonia adaptation config\"]\nadaptationEnabled = false\n");
            Files.writeString(dir.resolve("obvonia-phase-enhance.toml"),
                    "[\"obvonia phase enhance config\"]\nmaxHealthEnhanceFactor = 3.5\nspeedEnhanceFactor = 4\nnormalDamageEnhanceFactor = 0.25\n");
            Launcher.loadConfigs(mod, dir);
            assertFalse(MaturedConfig.isAdaptationEnabled());
            assertEquals(List.of(3.5, 4.0, 1.5, 0.25), List.of(PhaseEnhanceConfig.getMaxHealthEnhanceFactor(), PhaseEnhanceConfig.getSpeedEnhanceFactor(),
                    PhaseEnhanceConfig.getMinDamageEnhanceFactor(), PhaseEnhanceConfig.getNormalDamageEnhanceFactor()), "an absent key keeps its default");
        } finally {
            Launcher.loadConfigs(mod, Launcher.CONFIG_DIR);
        }
    }

    @Test
    void aValueOfTheWrongTypeOrOutsideItsSectionKeepsTheDefault(@TempDir Path dir) throws Exception {
        ModContainer mod = registered();
        try {
            // A string where a boolean belongs leaves adaptationEnabled at its default true.
            Files.writeString(dir.resolve("obvonia-matured.toml"), "[\"obvonia adaptation config\"]\nadaptationEnabled = \"no\"\n");
            // With no section header the key sits outside its section, so the default 2.0 remains.
            Files.writeString(dir.resolve("obvonia-phase-enhance.toml"), "maxHealthEnhanceFactor = 9.0\n");
            Launcher.loadConfigs(mod, dir);
            assertTrue(MaturedConfig.isAdaptationEnabled());
            assertEquals(2.0, PhaseEnhanceConfig.getMaxHealthEnhanceFactor());
        } finally {
            Launcher.loadConfigs(mod, Launcher.CONFIG_DIR);
        }
    }
}
