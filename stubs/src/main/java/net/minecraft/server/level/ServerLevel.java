// Stand-in for Minecraft's ServerLevel: only what this mod calls (adds and ticks entities, keeps saved data and sent particles).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final DifficultyInstance difficulty = new DifficultyInstance();
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, GameRules rules, Holder<Biome> biome, int minY, int height, Map<String, CompoundTag> savedFiles) {
        super(false, dimension, seed, new HashMap<>(), new HashMap<>(), new ArrayList<>(), rules, biome, minY, height);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(savedFiles);
    }
    @Override public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    /**
     * Ignores the position; Minecraft derives difficulty from the chunk's inhabited time and the
     * moon phase.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return difficulty; }
    public void m_8615_(long time) { dayTime = time; }
    @Override public List<ServerPlayer> m_6907_() { return m_6443_(ServerPlayer.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), p -> true); }
    @Override public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_213877_() || entities.contains(entity)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }
    public <T extends Entity> List<T> m_142425_(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : m_45933_(null, box)) if (e.m_6095_() == type) { @SuppressWarnings("unchecked") T t = (T) e; if (filter.test(t)) out.add(t); }
        return out;
    }
    public int m_8767_(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particle(type, x, y, z, dx, dy, dz, count, speed));
        int sent = 0;
        for (ServerPlayer p : m_6907_()) if (p.m_20275_(x, y, z) < 32 * 32) sent++;
        return sent;
    }
    public void tick() {
        gameTime++;
        // Always advances; Minecraft holds day time while the doDaylightCycle rule is off.
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
    }
}
