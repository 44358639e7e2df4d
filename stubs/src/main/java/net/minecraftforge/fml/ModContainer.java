// Stand-in for Forge's ModContainer: only what this mod calls.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraftforge.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();
    public ModContainer(String modId) { this.modId = modId; }
    public String getModId() { return modId; }
    public void addConfig(ModConfig config) {
        // A repeated file name is rejected here, whereas Forge's container keys configs by type,
        // so a second config of the same type replaces the first.
        for (ModConfig c : configs) if (c.getFileName().equals(config.getFileName())) throw new IllegalStateException("Duplicate config file " + config.getFileName());
        configs.add(config);
    }
    public List<ModConfig> getConfigs() { return Collections.unmodifiableList(configs); }
}
