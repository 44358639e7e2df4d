// Stand-in for Minecraft's Level: only what this mod calls (a block map, an entity list, time, rules, and lists of what was played or shown).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");
    private static ResourceKey<Level> key(String name) { return ResourceKey.create(new ResourceLocation("minecraft", "dimension"), new ResourceLocation("minecraft", name)); }
    public record Sound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public record Particle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz, int count, double speed) { }
    public record GameEventCall(Entity entity, GameEvent event, Vec3 pos) { }
    public record LevelEvent(int type, BlockPos pos, int data) { }
    public record ScheduledTick(BlockPos pos, Block block, long time) { }
    public final boolean f_46443_;
    public final RandomSource f_46441_;
    protected final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected final List<Entity> entities;
    protected final GameRules gameRules;
    protected final Holder<Biome> biome;
    protected final int minY, height;
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime, dayTime;
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<GameEventCall> gameEvents = new ArrayList<>();
    public final List<LevelEvent> levelEvents = new ArrayList<>();
    public final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    protected Level(boolean client, ResourceKey<Level> dimension, long seed, Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities,
                    List<Entity> entities, GameRules gameRules, Holder<Biome> biome, int minY, int height) {
        this.f_46443_ = client; this.dimension = dimension; this.f_46441_ = RandomSource.m_216335_(seed);
        this.blocks = blocks; this.blockEntities = blockEntities; this.entities = entities; this.gameRules = gameRules;
        this.biome = biome; this.minY = minY; this.height = height;
    }
    protected Level(Level shared) {
        this(true, shared.dimension, 1L, shared.blocks, shared.blockEntities, shared.entities, shared.gameRules, shared.biome, shared.minY, shared.height);
    }
    public boolean m_5776_() { return f_46443_; }
    public RandomSource m_213780_() { return f_46441_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public abstract MinecraftServer m_7654_();
    public DamageSources m_269111_() { return damageSources; }
    public GameRules m_46469_() { return gameRules; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public int m_141937_() { return minY; }
    public int m_151558_() { return minY + height; }
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }
    public BlockState m_8055_(BlockPos pos) { BlockState s = blocks.get(pos); return s != null ? s : Blocks.f_50016_.m_49966_(); }
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    /**
     * The flags are ignored and no neighbour updates happen, unlike Minecraft's setBlock.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < minY || pos.m_123342_() >= minY + height) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        if (old.m_60734_() != state.m_60734_()) blockEntities.remove(pos);
        return true;
    }
    public boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }
    /**
     * Unlike Minecraft, no break level event or game event is sent before the block turns to air.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.m_49881_(state, this, pos, m_7702_(pos), breaker, ItemStack.f_41583_);
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public void m_46747_(BlockPos pos) { blockEntities.remove(pos); }
    public boolean m_46739_(BlockPos pos) { return pos.m_123342_() >= minY && pos.m_123342_() < minY + height; }
    /**
     * Gives 0 under any non-air block above, else 15 while day time modulo 24000 is below 12000
     * and 4 otherwise, where Minecraft reads its light engine.
     */
    public int m_46803_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < minY + height; y++) if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return 0;
        long t = m_46468_() % 24000L;
        return t < 12000L ? 15 : 4;
    }
    /**
     * Only recorded; nothing here ever runs the tick, unlike Minecraft's tick scheduler.
     */
    public void m_186460_(BlockPos pos, Block block, int delay) { scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay)); }
    /**
     * Adds nothing and returns false, unlike Minecraft, which puts the entity into the world.
     */
    public boolean m_7967_(Entity entity) { return false; }
    public List<Entity> m_45933_(Entity except, AABB box) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box)) out.add(e);
        return out;
    }
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities))
            if (cls.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        return out;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return m_45976_(cls, box); }
    public List<? extends Player> m_6907_() { return m_6443_(Player.class, AABB_ALL, p -> true); }
    private static final AABB AABB_ALL = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);
    /**
     * Ignores the context's block and fluid modes and treats each hit block as a full cube, unlike
     * Minecraft, which tests block shapes.
     */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_(), d = to.m_82546_(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / d.x), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / d.y), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / d.z);
        double tx = sx == 0 ? Double.MAX_VALUE : ((sx > 0 ? x + 1 - from.x : from.x - x) * tdx);
        double ty = sy == 0 ? Double.MAX_VALUE : ((sy > 0 ? y + 1 - from.y : from.y - y) * tdy);
        double tz = sz == 0 ? Double.MAX_VALUE : ((sz > 0 ? z + 1 - from.z : from.z - z) * tdz);
        double t = 0;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState s = m_8055_(pos);
            if (!s.m_60795_() && !s.m_278721_() && s.m_60819_().m_76178_()) return new BlockHitResult(from.m_82549_(d.m_82490_(t)), pos, false);
            if (tx <= ty && tx <= tz) { t = tx; tx += tdx; x += sx; }
            else if (ty <= tz) { t = ty; ty += tdy; y += sy; }
            else { t = tz; tz += tdz; z += sz; }
        }
        return new BlockHitResult(to, BlockPos.m_274446_(to), true);
    }
    /**
     * Only records the call in sounds; Minecraft plays it or sends it to nearby players.
     */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(player, x, y, z, sound, source, volume, pitch));
    }
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) { }
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) { }
    /**
     * Only recorded here, unlike Minecraft, which sends level events to nearby players.
     */
    public void m_46796_(int type, BlockPos pos, int data) { levelEvents.add(new LevelEvent(type, pos, data)); }
    /**
     * Only recorded; Minecraft passes game events on to listeners.
     */
    public void m_220400_(Entity entity, GameEvent event, Vec3 pos) { gameEvents.add(new GameEventCall(entity, event, pos)); }
    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}
