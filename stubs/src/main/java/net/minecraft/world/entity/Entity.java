// Stand-in for Minecraft's Entity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    // Ids 0-7 as the game has them, so LivingEntity's health lands on id 9.
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Integer> DATA_AIR_SUPPLY_ID = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<Component>> DATA_CUSTOM_NAME = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135032_);
    private static final EntityDataAccessor<Boolean> DATA_CUSTOM_NAME_VISIBLE = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    protected static final EntityDataAccessor<Pose> DATA_POSE = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135043_);
    private static final EntityDataAccessor<Integer> DATA_TICKS_FROZEN = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);
    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final SynchedEntityData entityData;
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    public double xOld, yOld, zOld;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private AABB bb;
    private EntityDimensions dimensions;
    public int f_19797_;
    public int f_19802_;
    public float f_19789_;
    public boolean f_19864_;
    protected boolean onGround;
    private RemovalReason removalReason;
    private boolean isAddedToWorld;
    private final Set<ServerPlayer> seenBy = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.entityData = new SynchedEntityData(this);
        this.f_19804_ = entityData;
        entityData.m_135372_(DATA_SHARED_FLAGS_ID, (byte) 0);
        entityData.m_135372_(DATA_AIR_SUPPLY_ID, 300);
        entityData.m_135372_(DATA_CUSTOM_NAME, Optional.empty());
        entityData.m_135372_(DATA_CUSTOM_NAME_VISIBLE, false);
        entityData.m_135372_(DATA_SILENT, false);
        entityData.m_135372_(DATA_NO_GRAVITY, false);
        entityData.m_135372_(DATA_POSE, Pose.STANDING);
        entityData.m_135372_(DATA_TICKS_FROZEN, 0);
        m_8097_();
        m_6034_(0.0, 0.0, 0.0);
    }
    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);
    public Level m_9236_() { return level; }
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public SynchedEntityData m_20088_() { return entityData; }
    public RandomSource m_217043_() { return f_19796_; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public Component m_7755_() {
        Optional<Component> custom = entityData.m_135370_(DATA_CUSTOM_NAME);
        return custom.orElseGet(() -> Component.m_237115_(type.m_20675_()));
    }
    public Pose m_20089_() { return entityData.m_135370_(DATA_POSE); }
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    public void m_6210_() { dimensions = m_6972_(m_20089_()); m_6034_(m_20185_(), m_20186_(), m_20189_()); }
    public HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = m_20299_(partialTick), to = from.m_82549_(m_20154_().m_82490_(distance));
        // hitFluids is ignored and fluids never stop the ray here; the game passes the flag on as
        // the fluid mode of the clip.
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
    }
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public Vec3 m_20182_() { return position; }
    public Vec3 position() { return m_20182_(); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_); }
    public AABB m_20191_() { return bb; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public float m_20192_() { return dimensions.f_20378_ * 0.85F; }
    public float getEyeHeight() { return m_20192_(); }
    public double m_20188_() { return position.f_82480_ + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    public Vec3 m_20299_(float partialTick) {
        double x = xOld + (m_20185_() - xOld) * partialTick, y = yOld + (m_20186_() - yOld) * partialTick, z = zOld + (m_20189_() - zOld) * partialTick;
        return new Vec3(x, y + m_20192_(), z);
    }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public float m_6080_() { return 0.0F; }
    public void m_5616_(float yHeadRot) { }
    public Vec3 m_20154_() {
        double pitch = xRot * Math.PI / 180.0, yaw = -yRot * Math.PI / 180.0;
        double cp = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_5997_(double x, double y, double z) { this.deltaMovement = deltaMovement.m_82520_(x, y, z); }
    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = dimensions.m_20384_(x, y, z);
    }
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        xOld = x; yOld = y; zOld = z;
        this.yRot = yRotO = yRot; this.xRot = xRotO = xRot;
    }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_20359_(Entity other) { m_7678_(other.m_20185_(), other.m_20186_(), other.m_20189_(), other.m_146908_(), other.m_146909_()); }
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20280_(Entity other) { return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_()); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public boolean m_20068_() { return entityData.m_135370_(DATA_NO_GRAVITY); }
    public boolean m_20067_() { return entityData.m_135370_(DATA_SILENT); }
    public boolean m_6094_() { return false; }
    public boolean m_6084_() { return !m_213877_(); }
    public boolean m_213877_() { return removalReason != null; }
    public void m_142687_(RemovalReason reason) { m_142467_(reason); }
    public final void m_142467_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        for (ServerPlayer p : new ArrayList<>(seenBy)) m_6452_(p);
        seenBy.clear();
        onRemovedFromWorld();
    }
    public void onAddedToWorld() { isAddedToWorld = true; }
    public void onRemovedFromWorld() { isAddedToWorld = false; }
    public void m_6457_(ServerPlayer player) { }
    public void m_6452_(ServerPlayer player) { }
    /**
     * Only a removed entity resists here, and even then a bypassing source gets through; the game
     * also checks the invulnerable flag and fire immunity, and a removed entity resists every
     * source.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_() && !source.bypassesInvulnerability(); }
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        f_19864_ = true;
        return false;
    }
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!m_20067_()) level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        item.m_32060_();
        level.m_7967_(item);
        return item;
    }
    public void m_8119_() { m_6075_(); }
    public void m_6075_() {
        xOld = m_20185_(); yOld = m_20186_(); zOld = m_20189_();
        yRotO = yRot; xRotO = xRot;
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
        if (!level.f_46443_) updateSeenBy();
    }
    // Moves by the given offset; the block map stops a fall on a non-air block.
    public void m_6478_(MoverType type, Vec3 delta) {
        // Only the block at the feet is checked, and only when falling, so walls and ceilings
        // never block movement here, unlike the game's collision.
        double x = m_20185_() + delta.f_82479_, y = m_20186_() + delta.f_82480_, z = m_20189_() + delta.f_82481_;
        if (delta.f_82480_ < 0) {
            BlockPos feet = BlockPos.m_274561_(x, y, z);
            if (!level.m_8055_(feet).m_60795_()) {
                y = feet.m_123342_() + 1;
                deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
                // Landing only resets the fall distance here; no fall damage is dealt, whereas the
                // game applies it on landing.
                if (!onGround) f_19789_ = 0.0F;
                onGround = true;
            } else { onGround = false; f_19789_ -= (float) delta.f_82480_; }
        } else if (delta.f_82480_ > 0) onGround = false;
        m_6034_(x, y, z);
    }
    /**
     * Tracking uses a fixed 64-block radius on each server tick here; the game tracks by each
     * entity type's own range.
     */
    private void updateSeenBy() {
        Set<ServerPlayer> now = new HashSet<>();
        for (Player p : level.m_6907_())
            if (p instanceof ServerPlayer sp && sp != this && !sp.m_213877_() && sp.m_20280_(this) <= 64 * 64) now.add(sp);
        for (ServerPlayer sp : new ArrayList<>(seenBy)) if (!now.contains(sp)) { seenBy.remove(sp); m_6452_(sp); }
        for (ServerPlayer sp : now) if (seenBy.add(sp)) m_6457_(sp);
    }
    @Override public String toString() { return getClass().getSimpleName() + "[" + m_19879_() + " @ " + m_20185_() + ", " + m_20186_() + ", " + m_20189_() + "]"; }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
