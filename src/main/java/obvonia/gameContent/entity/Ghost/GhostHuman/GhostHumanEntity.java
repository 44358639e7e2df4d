/*
 * Ghost variant whose survival rests on a visibility counter rather than health. m_6469_ never
 * calls super and always returns false, and m_21153_ forwards m_21233_() whatever it is given.
 * Each hit lowers canView until it reaches zero, at which point the entity is removed and drops
 * its item. canView also scales ambient particle count and footstep volume through
 * getVisibilityRatio. m_8119_ runs particle effects only when f_46443_ is set and sound rolls on
 * every call. textureId and canView persist under fixed NBT keys, and GhostHumanModel maps
 * textureId to a texture.
 */
package obvonia.gameContent.entity.Ghost.GhostHuman;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

import obvonia.gameContent.entity.Ghost.BaseEntity.Ghost;
import obvonia.register.itemRegister;
import obvonia.unit.combat.derive.TrueHurtTargetUnit;

public class GhostHumanEntity extends Ghost
{
    public GhostHumanEntity(EntityType<? extends Monster> entityType, Level level)
    {
        super(entityType, level);
        // This runs after the field initializer textureId = 0 further down, so the random pick is
        // not overwritten. TEXTURES.size() is passed to m_188503_, and GhostHumanModel also
        // reduces the id modulo that size.
        this.textureId = this.f_19796_.m_188503_(GhostHumanModel.TEXTURES.size()); // 随机选择一个纹理ID
        this.setDoHurtCooldown(10);
        this.setDoHurtDistance(2.5f);
    }

    /**
     * canView starts equal to maxCanView. m_6469_ subtracts from it directly, bypassing
     * setCanView's clamp, so it can dip below zero on the removing hit.
     */
    private float canView = 1.0f;      // 当前可见度
    private float maxCanView = 1.0f;   // 最大可见度

    public float getView() { return this.canView; }      // 返回当前值
    public float getMaxView() { return this.maxCanView; } // 返回最大值
    /**
     * Example: canView 0.4 of 1.0 gives 0.4, and a negative canView gives 0. There is no upper
     * clamp, so a loaded canView above maxCanView yields a ratio above 1.
     */
    public float getVisibilityRatio() { return Math.max(0, this.canView / this.maxCanView); } // 可见程度

    // 限制在0到最大可见度之间
    public void setCanView(int value) { this.canView =  Math.min(Math.max(0,value), this.maxCanView); }

    /**
     * Applies two hits: 3.0 through m_6469_ with a source from the target's
     * m_269291_().m_269333_(this), then 2.0 through TrueHurtTargetUnit.TrueHurt. The sound plays
     * on every call. The five particles spawn only when f_46443_ is set, scattered ±1 on X and Z
     * and 0 to 2 upward around the target, drifting at most 0.05.
     */
    @Override
    public void doHurtGoal(LivingEntity target) {
        // 造成伤害
        target.m_6469_(target.m_269291_().m_269333_(this), 3.0f);
        TrueHurtTargetUnit.TrueHurt(target, 2.0f);
        // 播放攻击音效
        this.m_9236_().m_6263_(null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundEvents.f_12404_,
                SoundSource.HOSTILE,
                0.8f,
                0.5f + this.f_19796_.m_188501_() * 0.5f);

        // 添加攻击粒子效果
        if (this.m_9236_().f_46443_) {
            for (int i = 0; i < 5; i++) {
                double offsetX = target.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0;
                double offsetY = target.m_20186_() + this.f_19796_.m_188500_() * 2.0;
                double offsetZ = target.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0;

                this.m_9236_().m_7106_(ParticleTypes.f_123746_, offsetX, offsetY, offsetZ,
                        (this.f_19796_.m_188500_() - 0.5) * 0.1,
                        this.f_19796_.m_188500_() * 0.1,
                        (this.f_19796_.m_188500_() - 0.5) * 0.1);
            }
        }
    }


    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHitIn)
    {
        super.m_7472_(source, looting, recentlyHitIn);
        // The roll is compared against 1, and GHOST_ORED is added after whatever super drops.
        // m_6469_ also calls this directly with looting 1 when canView runs out.
        if (this.f_19796_.m_188501_() < 1)
        {
            this.m_19983_(new ItemStack(itemRegister.GHOST_ORED.get()));
        }
    }

    @Override
    public void m_8119_()
    {
        super.m_8119_();

        // 客户端粒子效果
        if (this.m_9236_().f_46443_) {
            // The hurtParticleCooldown countdown lives in here, and m_6469_ sets that cooldown
            // under the same f_46443_ check, so setting and counting happen on the same side.
            this.handleParticleEffects();
        }

        // 环境音效
        this.handleAmbientSounds();
    }

    /**
     * These counters advance only inside handleParticleEffects. Ambient particles fire every 3rd
     * call, movement particles every 2nd call while moving, and hurtParticleCooldown spaces out
     * spawnHurtParticles.
     */
    private int ambientParticleTimer = 0;
    private int movementParticleTimer = 0;
    private int hurtParticleCooldown = 0;

    private void handleParticleEffects() {
        // 根据可见程度调整粒子密度
        this.ambientParticleTimer++;
        if (this.ambientParticleTimer >= 3) { // 每3个tick生成一次
            this.ambientParticleTimer = 0;

            // 根据可见程度决定生成多少粒子
            int particleCount = (int) (3 * this.getVisibilityRatio()) + 1;

            // particleCount = (int)(3 * ratio) + 1, so ratio 1.0 gives 4, 0.5 gives 2 (1.5
            // truncates to 1), and 0.2 gives 1. At least one particle always spawns.
            for (int i = 0; i < particleCount; i++) {
                // 在实体周围随机位置生成粒子
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * 1.5;
                // Particles spawn within ±0.75 on X and Z and 0 to 2 above m_20186_, drifting at
                // most 0.01 sideways and 0.02 upward.
                double offsetY = this.f_19796_.m_188500_() * 2.0;
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 1.5;

                // 随机选择不同类型的粒子
                ParticleOptions particleType;
                float particleChance = this.f_19796_.m_188501_();
                // About 60% of rolls pick f_123746_ and the rest f_123811_.
                if (particleChance < 0.6f) {
                    particleType = ParticleTypes.f_123746_; // 烟雾粒子
                } else {
                    particleType = ParticleTypes.f_123811_; // 灵魂粒子
                }

                double particleX = this.m_20185_() + offsetX;
                double particleY = this.m_20186_() + offsetY;
                double particleZ = this.m_20189_() + offsetZ;

                this.m_9236_().m_7106_(particleType, particleX, particleY, particleZ,
                        (this.f_19796_.m_188500_() - 0.5) * 0.02,
                        this.f_19796_.m_188500_() * 0.02,
                        (this.f_19796_.m_188500_() - 0.5) * 0.02);
            }
        }

        // 移动时生成额外的粒子
        if (this.isMoving()) {
            // This uses the private isMoving below, not GeckoLib's state. The timer advances only
            // while moving, so it keeps its count across pauses.
            this.movementParticleTimer++;
            if (this.movementParticleTimer >= 2) {
                this.movementParticleTimer = 0;

                // 在移动时脚下生成粒子
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * 0.5;
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 0.5;

                // Emits one f_123745_ particle within ±0.25 on X and Z, 0.1 above m_20186_, rising
                // at 0.05.
                this.m_9236_().m_7106_(ParticleTypes.f_123745_, // 云朵粒子
                        this.m_20185_() + offsetX, this.m_20186_() + 0.1, this.m_20189_() + offsetZ,
                        0, 0.05, 0);
            }
        }

        // 受伤粒子冷却
        if (this.hurtParticleCooldown > 0) {
            // m_6469_ spawns hurt particles only when this is exactly 0, then sets it back to 10.
            this.hurtParticleCooldown--;
        }
    }

    /**
     * Runs on every call from m_8119_ whatever f_46443_ is. The modulus is 100 plus
     * m_188503_(100), re-rolled each call, so f_19797_ = 150 passes only if that sum is exactly
     * 150. A further 30% roll must then also pass.
     */
    private void handleAmbientSounds() {
        // 环境音效
        if (this.f_19797_ % (100 + this.f_19796_.m_188503_(100)) == 0 && this.f_19796_.m_188501_() < 0.3f) {
            // 随机音调
            float pitch = 0.7f + this.f_19796_.m_188501_() * 0.6f;

            this.m_9236_().m_6263_(null,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    SoundEvents.f_12404_,
                    SoundSource.HOSTILE,
                    0.3f,  // 较低的音量
                    pitch);
        }

        // 移动时的特殊音效
        if (this.isMoving() && this.f_19797_ % 20 == 0) {
            // 每秒可能发出一次特殊移动音效
            if (this.f_19796_.m_188501_() < 0.5f) {
                // At a ratio of 0.4 the step volume is 0.04; at ratio 0 the sound still plays,
                // silently.
                float volume = 0.1f * this.getVisibilityRatio(); // 音量随可见程度变化
                float pitch = 1.2f + this.f_19796_.m_188501_() * 0.6f;

                this.m_9236_().m_6263_(null,
                        this.m_20185_(),
                        this.m_20186_(),
                        this.m_20189_(),
                        SoundEvents.f_12395_, // 踏步声
                        SoundSource.HOSTILE,
                        volume,
                        pitch);
            }
        }
    }

    /**
     * The 0.001 threshold on m_165925_ of m_20184_ drives the movement particles and sounds, while
     * the animation predicate uses GeckoLib's state.isMoving().
     */
    private boolean isMoving() {
        // 判断实体是否在移动
        return this.m_20184_().m_165925_() > 0.001;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Built on Zombie.m_34328_()'s builder, so any attribute not overridden here keeps that
        // builder's value.
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 2.0)  // 最大生命值
                .m_22268_(Attributes.f_22281_, 4.0)  // 攻击力
                .m_22268_(Attributes.f_22279_, 0.23)  // 移动速度
                .m_22268_(Attributes.f_22277_, 100.0)  // 追踪范围
                .m_22268_(Attributes.f_22284_, 5.0);  // 护甲值
    }

    private int textureId = 0;

    public int getTextureId() {
        return textureId;
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        // Keys must match m_7380_. Each value is read only when present, so data without them
        // keeps the constructor's random texture and canView of 1.0. The loaded canView is not
        // clamped.
        if (compound.m_128441_("TextureId")) {
            this.textureId = compound.m_128451_("TextureId");
        }
        // 读取canView
        if (compound.m_128441_("canView")) {
            this.canView = compound.m_128457_("canView");
        }
    }

    /**
     * The parent's damage handling never runs. Each call lowers canView by 1.0 when m_7639_ is a
     * Player and by 0.3 otherwise. With maxCanView 1.0, one player hit removes the ghost, while
     * non-player hits go 1.0, 0.7, 0.4, about 0.1, then about -0.2, removing it on the fourth. The
     * two closing sounds play on every call, including the removing one.
     */
    @Override
    public boolean m_6469_(DamageSource damageSource, float amount) {
        // 检查伤害来源是否是玩家
        {
            // Damage with no attacking entity (the void, fire, a cactus, a kill command) takes the
            // non-player branch, so it wears canView down like any other non-player hit.
            if (damageSource.m_7639_() instanceof Player) {
                // 玩家伤害，可见度减1
                this.canView -= 1.0f;

                // Hurt particles need f_46443_ set and the cooldown at 0. Since the cooldown only
                // counts down in handleParticleEffects, bursts are at least 10 of its calls apart.
                if (this.m_9236_().f_46443_ && this.hurtParticleCooldown == 0) {
                    this.spawnHurtParticles();
                    this.hurtParticleCooldown = 10; // 10 ticks的冷却时间
                }
                // 音效
                this.m_9236_().m_6263_(null,
                        this.m_20185_(),
                        this.m_20186_(),
                        this.m_20189_(),
                        SoundEvents.f_12404_,
                        SoundSource.HOSTILE,
                        0.8f,
                        0.4f + this.f_19796_.m_188501_() * 0.4f);

                // 如果可见度降为0，消失
                if (this.canView <= 0.0f) {
                    // 添加消失粒子特效（只在客户端生成）
                    if (this.m_9236_().f_46443_) {
                        this.spawnDeathParticles();
                    }

                    // 设置实体为移除状态
                    this.m_142687_(RemovalReason.KILLED);

                    // 播放死亡音效
                    this.m_9236_().m_6263_(null,
                            this.m_20185_(),
                            this.m_20186_(),
                            this.m_20189_(),
                            SoundEvents.f_12326_,
                            SoundSource.HOSTILE,
                            1.0f,
                            0.6f);

                    this.m_9236_().m_6263_(null,
                            this.m_20185_(),
                            this.m_20186_(),
                            this.m_20189_(),
                            SoundEvents.f_11893_,
                            SoundSource.HOSTILE,
                            0.5f,
                            2.0f);
                    // Called directly with looting 1 after m_142687_ flags removal, so the
                    // GHOST_ORED drop comes from this path.
                    this.m_7472_(damageSource,1,true);
                }
            }
            else
            {
                // 对于非玩家伤害，减少0.3可见度
                this.canView -= 0.3f;

                // 如果可见度降为0，消失
                if (this.canView <= 0.0f) {
                    // 添加消失粒子特效（只在客户端生成）
                    if (this.m_9236_().f_46443_) {
                        this.spawnDeathParticles();
                    }

                    // 设置实体为移除状态
                    this.m_142687_(RemovalReason.KILLED);

                    // 播放死亡音效
                    this.m_9236_().m_6263_(null,
                            this.m_20185_(),
                            this.m_20186_(),
                            this.m_20189_(),
                            SoundEvents.f_12326_,
                            SoundSource.HOSTILE,
                            1.0f,
                            0.6f);

                    this.m_9236_().m_6263_(null,
                            this.m_20185_(),
                            this.m_20186_(),
                            this.m_20189_(),
                            SoundEvents.f_11893_,
                            SoundSource.HOSTILE,
                            0.5f,
                            2.0f);
                    // Same removal sequence as the player branch; the two blocks must be changed
                    // together.
                    this.m_7472_(damageSource,1,true);
                }
            }
        }

        // 播放受伤音效（所有受伤都会播放）
        this.m_9236_().m_6263_(null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundEvents.f_12404_,
                SoundSource.HOSTILE,
                1.0f,
                0.7f + this.f_19796_.m_188501_() * 0.3f);

        // 添加低沉受伤音效（所有受伤都会播放）
        this.m_9236_().m_6263_(null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundEvents.f_12376_,
                SoundSource.HOSTILE,
                0.8f,
                0.5f);

        // 始终返回false，因为我们自己管理生物的消失
        return false;
    }

    /**
     * Emits 15 f_123746_ particles within ±0.6 horizontally and 0 to 2 up, moving up to ±0.1
     * sideways and 0.2 up. It then adds 8 f_123811_ particles within ±0.5 and 0 to 1.5 up, rising
     * at 0.1.
     */
    private void spawnHurtParticles() {
        // 生成受伤粒子效果
        for (int i = 0; i < 15; i++) {
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * 1.2;
            double offsetY = this.f_19796_.m_188500_() * 2.0;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 1.2;

            this.m_9236_().m_7106_(ParticleTypes.f_123746_, // 烟雾粒子
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    (this.f_19796_.m_188500_() - 0.5) * 0.2,
                    this.f_19796_.m_188500_() * 0.2,
                    (this.f_19796_.m_188500_() - 0.5) * 0.2);
        }

        // 添加灵魂粒子
        for (int i = 0; i < 8; i++) {
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * 1.0;
            double offsetY = this.f_19796_.m_188500_() * 1.5;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 1.0;

            this.m_9236_().m_7106_(ParticleTypes.f_123811_, // 灵魂粒子
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    0, 0.1, 0);
        }
    }

    /**
     * Emits 50 particles within ±1.25 horizontally and 0 to 3 up. The chained thresholds give
     * about 50% f_123746_, 30% f_123745_, 10% f_123799_ and 10% f_123810_.
     */
    private void spawnDeathParticles() {
        // 实际死亡时的粒子效果
        for (int i = 0; i < 50; i++) {
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * 2.5;
            double offsetY = this.f_19796_.m_188500_() * 3.0;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 2.5;

            // 随机选择不同的粒子类型
            ParticleOptions particleType;
            float chance = this.f_19796_.m_188501_();
            if (chance < 0.5f) {
                particleType = ParticleTypes.f_123746_; // 烟雾
            } else if (chance < 0.8f) {
                particleType = ParticleTypes.f_123745_; // 云朵
            } else if (chance < 0.9f) {
                particleType = ParticleTypes.f_123799_; // 爆炸粒子
            } else {
                particleType = ParticleTypes.f_123810_; // 传送门粒子
            }

            double speedX = (this.f_19796_.m_188500_() - 0.5) * 0.5;
            double speedY = this.f_19796_.m_188500_() * 0.3;
            double speedZ = (this.f_19796_.m_188500_() - 0.5) * 0.5;

            this.m_9236_().m_7106_(particleType,
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    speedX, speedY, speedZ);
        }
    }

    /**
     * Whatever amount arrives, super receives m_21233_(). Together with m_6469_ never reaching
     * super, this leaves canView as the way this class ends the entity.
     */
    @Override
    public void m_21153_(float amount) {
        // 覆盖setHealth方法，确保生命值始终为最大值
        super.m_21153_(this.m_21233_());
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Stored as int for TextureId and float for canView, paired with the reads in m_7378_.
        compound.m_128405_("TextureId", this.textureId);
        compound.m_128350_("canView", this.canView);
    }

    /**
     * This cache and these clips are separate from Ghost's; getAnimatableInstanceCache below
     * returns this cache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 10, this::predicate));
    }

    /**
     * Both branches return CONTINUE, so one of the two looping clips always plays.
     */
    private <E extends GhostHumanEntity> PlayState predicate(AnimationState<E> state) {
        if (state.isMoving()) {
            state.getController().setAnimation(RUN);
            return PlayState.CONTINUE;
        }
        state.getController().setAnimation(REST);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
