// Stand-in for Minecraft's LivingEntity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    protected static final EntityDataAccessor<Byte> DATA_LIVING_ENTITY_FLAGS = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected boolean dead;
    public int hurtTime;
    public int hurtDuration;
    public int f_20916_, f_20917_, f_20919_;
    private int mirroredHurtTime, mirroredHurtDuration; // f_20916_/f_20917_ are the same timers as hurtTime/hurtDuration; a write to either side wins at the next tick
    protected DamageSource lastDamageSource;
    protected Player lastHurtByPlayer;
    private float yHeadRot;
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_, useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private float absorption;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        for (Attribute a : supplier.attributes()) attributes.put(a, new AttributeInstance(a, supplier.m_22245_(a)));
        m_21153_(m_21233_());
    }
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }
    @Override protected void m_8097_() {
        f_19804_.m_135372_(DATA_LIVING_ENTITY_FLAGS, (byte) 0);
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public double m_21133_(Attribute attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_() + " on " + this);
        return inst.m_22135_();
    }
    public float m_21223_() { return f_19804_.m_135370_(DATA_HEALTH_ID); }
    public void m_21153_(float health) { f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, m_21233_()))); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public boolean m_21224_() { return m_21223_() <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }
    @Override public boolean m_6094_() { return m_6084_(); }
    /**
     * No LivingHealEvent is posted here, so no listener can change or cancel the heal as it can in
     * the game.
     */
    public void m_5634_(float amount) { float h = m_21223_(); if (h > 0.0F) m_21153_(h + amount); }
    public float m_6103_() { return absorption; }
    public boolean m_21222_() { return false; }
    @Override public float m_6080_() { return yHeadRot; }
    @Override public void m_5616_(float rot) { yHeadRot = rot; }
    public boolean m_6779_(LivingEntity target) { return target != this && target.m_6084_() && !(target instanceof Player p && (p.m_5833_() || p.m_7500_())); }
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected SoundEvent m_5592_() { return null; }
    protected float m_6121_() { return 1.0F; }
    public boolean m_6469_(DamageSource source, float amount) {
        // No LivingAttackEvent is posted before these checks here, unlike the game.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        // Every hit in the window is refused here; the game still applies the part of a stronger
        // hit that exceeds the last one.
        if (f_19802_ > 10) return false;
        f_19802_ = 20;
        f_20916_ = mirroredHurtTime = hurtTime = 10;
        f_20917_ = mirroredHurtDuration = hurtDuration = 10;
        lastDamageSource = source;
        if (source.m_7639_() instanceof Player p) lastHurtByPlayer = p;
        if (!m_6475_(source, amount)) return false;
        f_19864_ = true;
        if (m_21224_()) m_6667_(source);
        else { SoundEvent s = m_7975_(source); if (s != null) m_5496_(s, m_6121_(), 1.0F); }
        return true;
    }
    // Actually hurt: LivingDamageEvent, then health minus the amount.
    protected boolean m_6475_(DamageSource source, float amount) {
        // No LivingHurtEvent, armor or resistance reduction comes before LivingDamageEvent here,
        // unlike the game.
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.isCanceled()) return false;
        amount = event.getAmount();
        if (amount <= 0.0F) return true;
        float fromAbsorption = Math.min(absorption, amount);
        absorption -= fromAbsorption;
        if (amount - fromAbsorption != 0.0F) m_21153_(m_21223_() - (amount - fromAbsorption));
        return true;
    }
    public void m_6667_(DamageSource source) {
        LivingDeathEvent event = new LivingDeathEvent(this, source);
        if (MinecraftForge.EVENT_BUS.post(event) || event.isCanceled()) return;
        if (m_213877_() || dead) return;
        dead = true;
        SoundEvent s = m_5592_();
        if (s != null) m_5496_(s, m_6121_(), 1.0F);
        if (!m_9236_().f_46443_) m_6668_(source);
    }
    /**
     * Only the custom-drop hook runs, with looting fixed at 0; the game also rolls the loot table,
     * drops experience and posts LivingDropsEvent.
     */
    protected void m_6668_(DamageSource source) { m_7472_(source, 0, lastHurtByPlayer != null); }
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { }
    public ResourceLocation m_5743_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
        return id == null ? null : new ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
    }
    public boolean m_7327_(Entity target) { return false; }
    public boolean m_7301_(MobEffectInstance instance) { return true; }
    public boolean m_7292_(MobEffectInstance instance) {
        // A new effect applies none of its attribute changes here, unlike the game.
        if (!m_7301_(instance)) return false;
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) { activeEffects.put(instance.m_19544_(), instance); return true; }
        return old.m_19558_(instance);
    }
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }
    public boolean m_21219_() { boolean any = !activeEffects.isEmpty(); activeEffects.clear(); return any; }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public void m_21008_(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack; }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    public void m_21190_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_()) stack.onEntitySwing(this);
    }
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack; usedHand = hand; useItemRemaining = stack.m_41779_();
    }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public InteractionHand m_7655_() { return usedHand; }
    public void m_5810_() { useItem = ItemStack.f_41583_; useItemRemaining = 0; }
    public boolean m_21254_() { return m_6117_() && useItem.m_41720_() instanceof net.minecraft.world.item.ShieldItem; }
    public boolean m_20984_(double x, double y, double z, boolean broadcast) {
        Level level = m_9236_();
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.m_274561_(x, y, z);
        while (pos.m_123342_() > level.m_141937_() && level.m_8055_(pos.m_7495_()).m_60795_()) pos = pos.m_7495_();
        // No collision or liquid check follows the move, and broadcast is ignored here; the game
        // moves the entity back when the spot is blocked.
        if (pos.m_123342_() <= level.m_141937_() || !level.m_8055_(pos).m_60795_()) return false;
        m_6021_(x, pos.m_123342_(), z);
        return true;
    }
    @Override public void m_8119_() {
        super.m_8119_();
        if (m_6117_() && --useItemRemaining <= 0) m_5810_();
        m_8107_();
    }
    @Override public void m_6075_() {
        if (f_20916_ != mirroredHurtTime) hurtTime = f_20916_;
        if (f_20917_ != mirroredHurtDuration) hurtDuration = f_20917_;
        super.m_6075_();
        if (hurtTime > 0) hurtTime--;
        if (!m_9236_().f_46443_) tickEffects();
        if (m_21224_() && !m_213877_()) m_6153_();
        f_20916_ = mirroredHurtTime = hurtTime;
        f_20917_ = mirroredHurtDuration = hurtDuration;
    }
    protected void m_6153_() {
        if (++f_20919_ >= 20 && !m_9236_().f_46443_) m_142687_(RemovalReason.KILLED);
    }
    private void tickEffects() {
        List<MobEffectInstance> snapshot = new ArrayList<>(activeEffects.values());
        for (MobEffectInstance inst : snapshot) {
            if (activeEffects.get(inst.m_19544_()) != inst) continue;
            if (!inst.m_19552_(this)) activeEffects.remove(inst.m_19544_(), inst);
        }
    }
    // Movement: velocity moves the entity, then gravity and drag.
    public void m_8107_() {
        Vec3 motion = m_20184_();
        if (Math.abs(motion.f_82479_) < 0.003) motion = new Vec3(0, motion.f_82480_, motion.f_82481_);
        if (Math.abs(motion.f_82481_) < 0.003) motion = new Vec3(motion.f_82479_, motion.f_82480_, 0);
        m_20256_(motion);
        m_6478_(MoverType.SELF, m_20184_());
        motion = m_20184_();
        // Levitation and slow falling never change gravity here, unlike the game.
        double y = m_20068_() ? motion.f_82480_ * 0.98 : (motion.f_82480_ - 0.08) * 0.98;
        double drag = onGround ? 0.546 : 0.91;
        m_20256_(new Vec3(motion.f_82479_ * drag, y, motion.f_82481_ * drag));
    }
    /**
     * Effects and attributes are neither written nor read here, so they do not survive a save,
     * unlike the game.
     */
    @Override public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128350_("AbsorptionAmount", absorption);
        tag.m_128405_("HurtTime", hurtTime);
        tag.m_128405_("DeathTime", f_20919_);
    }
    @Override public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("AbsorptionAmount")) absorption = tag.m_128457_("AbsorptionAmount");
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        if (tag.m_128441_("HurtTime")) hurtTime = tag.m_128451_("HurtTime");
        if (tag.m_128441_("DeathTime")) f_20919_ = tag.m_128451_("DeathTime");
    }
}
