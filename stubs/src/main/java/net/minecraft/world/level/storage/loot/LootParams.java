// Stand-in for Minecraft's LootParams: only what this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) { this.level = level; this.params = params; }
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new IdentityHashMap<>();
        public Builder(ServerLevel level) { this.level = level; }
        public <T> Builder m_287286_(LootContextParam<T> param, T value) { params.put(param, value); return this; }
        public <T> Builder m_287239_(LootContextParam<T> param, T value) { if (value == null) params.remove(param); else params.put(param, value); return this; }
        @SuppressWarnings("unchecked")
        public <T> T m_287261_(LootContextParam<T> param) { return (T) params.get(param); }
        public LootParams m_287235_(LootContextParamSet set) {
            for (LootContextParam<?> p : params.keySet())
                if (!set.m_81396_().contains(p)) throw new IllegalArgumentException("Parameter not allowed in this parameter set: " + p);
            for (LootContextParam<?> p : set.m_81394_())
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameter: " + p);
            return new LootParams(level, new IdentityHashMap<>(params));
        }
    }
}
