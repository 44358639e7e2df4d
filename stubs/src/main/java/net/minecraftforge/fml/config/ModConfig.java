// Stand-in for Forge's ModConfig: only what this mod calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container, String fileName) {
        this.type = type; this.spec = spec; this.fileName = fileName;
    }
    public Type getType() { return type; }
    public ForgeConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }
    // The host's load: reads <configDir>/<fileName> as TOML (nested tables become dotted keys); a missing file keeps the defaults.
    public void load(Path configDir) {
        Map<String, Object> values = new HashMap<>();
        Path file = configDir.resolve(fileName);
        // Nothing is written back here, whereas Forge creates a missing file from the defaults and
        // corrects bad values in it.
        if (Files.isRegularFile(file)) flatten("", new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR), values);
        spec.load(values);
    }
    private static void flatten(String prefix, UnmodifiableConfig config, Map<String, Object> out) {
        for (UnmodifiableConfig.Entry e : config.entrySet()) {
            if (e.getValue() instanceof UnmodifiableConfig sub) flatten(prefix + e.getKey() + ".", sub, out);
            else out.put(prefix + e.getKey(), e.getValue());
        }
    }
}
