// Stand-in for Forge's ForgeConfigSpec: only what this mod calls. A value can't be read before the host loads its config.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }
    public Map<String, ConfigValue<?>> getValues() { return values; }
    // Each value takes the file's entry when its type fits the default's, else (absent or wrong type) its default.
    public void load(Map<String, Object> file) {
        for (Map.Entry<String, ConfigValue<?>> e : values.entrySet()) {
            Object v = file.get(e.getKey()), d = e.getValue().defaultValue;
            e.getValue().specLoaded = true;
            e.getValue().loaded = v != null && (d.getClass().isInstance(v) || d instanceof Number && v instanceof Number) ? v : null;
        }
    }
    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop more elements than were pushed");
            path.remove(path.size() - 1); return this;
        }
        /**
         * The comment is dropped here, whereas Forge keeps it with the next value defined and
         * writes it into the config file.
         */
        public Builder comment(String comment) { return this; }
        public <T> ConfigValue<T> define(String name, T defaultValue) {
            List<String> full = new ArrayList<>(path); full.add(name);
            String key = String.join(".", full);
            if (values.containsKey(key)) throw new IllegalArgumentException("Duplicate config value: " + key);
            ConfigValue<T> v = new ConfigValue<>(defaultValue);
            values.put(key, v); return v;
        }
        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalArgumentException("Missing pop() for " + path);
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }
    }
    public static class ConfigValue<T> {
        private final T defaultValue;
        private Object loaded;
        private boolean specLoaded;
        ConfigValue(T defaultValue) { this.defaultValue = defaultValue; }
        @SuppressWarnings("unchecked")
        public T get() {
            if (!specLoaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            if (loaded == null) return defaultValue;
            if (defaultValue instanceof Double && loaded instanceof Number n) return (T) (Double) n.doubleValue();
            return (T) loaded;
        }
    }
}
