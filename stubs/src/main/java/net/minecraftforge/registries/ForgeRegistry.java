// Stand-in for Forge's registry: entries by id, a repeated id throws.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    static final List<ForgeRegistry<?>> ALL = new ArrayList<>();
    private final String name;
    private final Map<String, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    ForgeRegistry(String name) { this.name = name; ALL.add(this); }
    public static List<ForgeRegistry<?>> all() { return Collections.unmodifiableList(ALL); }
    public String getName() { return name; }
    public void register(ResourceLocation id, V value) {
        String k = id.toString();
        if (byId.containsKey(k)) throw new IllegalStateException("Duplicate id " + k + " in registry " + name);
        if (keys.containsKey(value)) throw new IllegalStateException("Value already registered as " + keys.get(value) + " in registry " + name);
        byId.put(k, value); keys.put(value, id);
    }
    /**
     * A bare id gets the minecraft namespace in this stub, whereas Forge prefixes it with the id
     * of the mod that is currently active.
     */
    public void register(String id, V value) { register(new ResourceLocation(id.contains(":") ? id : "minecraft:" + id), value); }
    public ResourceLocation getKey(V value) { return keys.get(value); }
    public V getValue(ResourceLocation id) { return id == null ? null : byId.get(id.toString()); }
    public boolean containsValue(V value) { return keys.containsKey(value); }
    public Set<String> getKeys() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public String toString() { return "Registry[" + name + ", " + byId.size() + " entries]"; }
}
