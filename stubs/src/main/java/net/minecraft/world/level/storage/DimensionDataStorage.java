// Stand-in for Minecraft's DimensionDataStorage: only what this mod calls (a level's saved data by name; "files" is the saved NBT).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    public final Map<String, CompoundTag> files;
    private final Map<String, SavedData> cache = new HashMap<>();
    public DimensionDataStorage(Map<String, CompoundTag> files) { this.files = files; }
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag file = files.get(name);
            data = file != null ? load.apply(file.m_128469_("data")) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }
    /**
     * Saves only into the files map, adding no data version, where Minecraft writes each dirty
     * entry to a file on disk.
     */
    public void m_78151_() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().m_77764_()) continue;
            CompoundTag file = new CompoundTag();
            file.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            files.put(e.getKey(), file);
            e.getValue().m_77760_(false);
        }
    }
}
