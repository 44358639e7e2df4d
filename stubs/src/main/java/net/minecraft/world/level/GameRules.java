// Stand-in for Minecraft's GameRules: only what this mod calls (boolean rules, on by default, settable by the host).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning");
    public static final Key<BooleanValue> f_46135_ = new Key<>("doMobLoot");
    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }
    public BooleanValue m_46170_(Key<BooleanValue> key) { return rules.computeIfAbsent(key, k -> new BooleanValue()); }
    public static final class Key<T> {
        private final String id;
        public Key(String id) { this.id = id; }
        @Override public String toString() { return id; }
    }
    public static class BooleanValue {
        /**
         * Every boolean rule starts true here, unlike Minecraft, where each rule has its own
         * default.
         */
        private boolean value = true;
        public boolean m_46223_() { return value; }
        public void m_46246_(boolean v, net.minecraft.server.MinecraftServer server) { value = v; }
    }
}
