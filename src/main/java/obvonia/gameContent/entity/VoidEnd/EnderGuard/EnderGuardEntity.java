/*
 * Runs a boss mob that picks attacks by distance and random rolls, and hands each attack to
 * EnderGuardAnimationManager, which calls back through AnimationCallback as animations start,
 * reach key frames and end. Those callbacks deal area damage through AuraDamageUnit, summon three
 * EnderGolemEntity minions, teleport behind the target or end a dash. The update method m_8119_
 * refreshes the server boss bar, drives the dash, counts down the dash, summon and decision
 * cooldowns, and picks the looping animation. A new attack is chosen only while the manager is
 * neither busy nor blocking attacks and attackDecisionCooldown has reached zero. GeckoLib
 * controllers render the loops and the named one-shot attacks.
 */
package obvonia.gameContent.entity.VoidEnd.EnderGuard;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

import obvonia.gameContent.entity.BaseEntity.BossEntity;
import obvonia.gameContent.entity.BaseEntity.ai.foundTargetGoal;
import obvonia.gameContent.entity.VoidEnd.EnderGolem.EnderGolemEntity;
import obvonia.register.entityRegister;
import obvonia.unit.combat.derive.AuraDamageUnit;

/**
 * Acts both as the manager's owner and as its AnimationCallback, so it issues animation requests
 * and receives the manager's notifications in onAnimationStart, onKeyFrameReached and the other
 * callbacks below.
 */
public class EnderGuardEntity extends BossEntity implements GeoEntity, EnderGuardAnimationManager.AnimationCallback {

    // 服务器端Boss血条
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.obvonia.ender_guard"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.NOTCHED_10
    );

    /**
     * Decides which attack animation runs and how long it has left; every attack choice here is
     * gated on its isBusy and canAttack, and updateDash reads its getRemainingTime to end a dash.
     */
    private final EnderGuardAnimationManager animationManager;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * REST and RUN loop and are picked by predicate, while the others play once through named
     * triggers. SPAWN_SMASH and SPAWN_SUMMON both play "spawn", and the two SUPER_MOVE fields both
     * play "super_move", so each pair looks the same.
     */
    private final RawAnimation REST = RawAnimation.begin().thenLoop("rest");
    private final RawAnimation RUN = RawAnimation.begin().thenLoop("run");
    private final RawAnimation DO_HURT_COMBO = RawAnimation.begin().thenPlay("do_hurt");
    private final RawAnimation DO_HURT2 = RawAnimation.begin().thenPlay("do_hurt2");
    private final RawAnimation SPAWN_SMASH = RawAnimation.begin().thenPlay("spawn");
    private final RawAnimation SPAWN_SUMMON = RawAnimation.begin().thenPlay("spawn");
    private final RawAnimation JUMP = RawAnimation.begin().thenPlay("jump");
    private final RawAnimation SUPER_MOVE_TELEPORT = RawAnimation.begin().thenPlay("super_move");
    private final RawAnimation SUPER_MOVE_PUNCH = RawAnimation.begin().thenPlay("super_move");

    /**
     * While isDashing is set, updateDash overwrites the velocity on every call. dashCooldown is
     * set to DASH_COOLDOWN_TICKS when a dash starts but only counts down while not dashing, so the
     * 200-step wait begins after the dash ends.
     */
    private boolean isDashing = false;
    private int dashCooldown = 0;
    private Vec3 dashDirection = Vec3.f_82478_;
    private final int DASH_COOLDOWN_TICKS = 200;
    private final float DASH_SPEED = 0.3f;

    /**
     * Set to SUMMON_COOLDOWN_TICKS both when tryEnrageAttack starts a summon and when a
     * SPAWN_SUMMON animation ends, and checked before either summon path fires.
     */
    private int summonCooldown = 0;
    private final int SUMMON_COOLDOWN_TICKS = 200;

    private final RegistryObject<EntityType<EnderGolemEntity>> ENDER_GOLEM_TYPE = entityRegister.ENDER_GOLEM;

    private int lastAttackTick = 0;
    /**
     * Pause between attack decisions. decideAndExecuteAttack sets it to a random value and
     * onAnimationEnd sets it to 10, and decisions run only once it is zero or below.
     */
    private int attackDecisionCooldown = 0;
    private final int ATTACK_INTERVAL_MIN = 10;
    private final int ATTACK_INTERVAL_MAX = 20;

    /**
     * Sets the BossEntity base values: hit cooldown 35, hit distance 3, the "VoidEnd" group, at
     * least 20 hits to kill and invulnerable duration 15. The manager is given this instance
     * twice, as the entity it drives and as the callback target.
     */
    public EnderGuardEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        setDoHurtCooldown(35);setDoHurtDistance(3);
        setEntityType("VoidEnd");
        this.animationManager = new EnderGuardAnimationManager(this, this);
        setMinHitsToKill(20);
        setInvulnerableDuration(15);

        // Turns on three boss bar flags at construction; onAddedToWorld sets the first one again
        // on the server.
        this.bossEvent.m_8321_(true);
        this.bossEvent.m_7003_(true);
        this.bossEvent.m_7005_(true);
    }

    /**
     * Starts from the zombie attribute builder and overrides seven attributes with fixed values;
     * any attribute not listed keeps the zombie value.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.m_34328_()
                .m_22268_(Attributes.f_22276_, 200.0D)
                .m_22268_(Attributes.f_22281_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.2D)
                .m_22268_(Attributes.f_22277_, 100.0D)
                .m_22268_(Attributes.f_22284_, 25.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22282_, 3.0D);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The manager advances before any check below, so isBusy, canAttack and getRemainingTime
        // reflect this update's animation state.
        animationManager.tick();

        // 更新Boss血条（服务器端）
        if (!m_9236_().f_46443_) {
            // Bands are tested from the lowest up, so only the narrowest one applies. At 90 of 200
            // health (0.45) the bar turns PINK, and at 40 of 200 (0.2) it turns YELLOW. At 0.75 or
            // above no branch runs, and the bar keeps whatever colour it last had.
            bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
            float healthPercent = this.m_21223_() / this.m_21233_();
            if (healthPercent < 0.25f) {
                bossEvent.m_6451_(BossEvent.BossBarColor.YELLOW);
            } else if (healthPercent < 0.5f) {
                bossEvent.m_6451_(BossEvent.BossBarColor.PINK);
            } else if (healthPercent < 0.75f) {
                bossEvent.m_6451_(BossEvent.BossBarColor.PURPLE);
            }
        }

        // Runs on both sides, but a dash is only started by the server-side decision and enrage
        // paths.
        updateDash();

        // Each cooldown drops by one per call and stops at zero.
        if (summonCooldown > 0) summonCooldown--;
        if (attackDecisionCooldown > 0) attackDecisionCooldown--;

        // On the client, every eighth value of f_19797_ spawns ambient particles.
        if (m_9236_().f_46443_ && this.f_19797_ % 8 == 0) {
            animationManager.spawnAmbientParticles();
        }

        // Chooses the loop only when no one-shot attack or dash owns the pose. The 1.0E-6
        // threshold on the velocity's m_165925_ treats tiny drift as standing still.
        if (!animationManager.isBusy() && !isDashing) {
            if (this.m_20184_().m_165925_() > 1.0E-6) {
                animationManager.setLoopAnimation(EnderGuardAnimationManager.BossAnimation.RUN);
            } else {
                animationManager.setLoopAnimation(EnderGuardAnimationManager.BossAnimation.REST);
            }
        }

        // All five conditions must hold. decideAndExecuteAttack re-checks that the target is still
        // alive before acting.
        if (!m_9236_().f_46443_ && !animationManager.isBusy() && animationManager.canAttack()
                && m_5448_() != null && attackDecisionCooldown <= 0) {
            decideAndExecuteAttack();
        }

        // Below 30% of max health (under 60 for the 200 base), an enrage roll happens on every
        // 60th value of f_19797_. It bypasses attackDecisionCooldown and relies on the gates
        // inside tryEnrageAttack.
        if (this.m_21223_() < this.m_21233_() * 0.3f) {
            if (this.f_19797_ % 60 == 0) {
                tryEnrageAttack();
            }
        }
    }

    /**
     * A dash lasts as long as the animation the manager is running (the rush attack started by
     * startDash) and ends when its remaining time reaches zero. The dash cooldown only counts down
     * outside a dash.
     */
    private void updateDash() {
        if (isDashing) {
            // dashDirection is a unit vector, so the velocity passed to m_20256_ has length 0.3 on
            // every call of the dash.
            this.m_20256_(dashDirection.m_82490_(DASH_SPEED));
            if (m_9236_().f_46443_ && this.f_19797_ % 2 == 0) {
                spawnDashParticles();
            }
            if (animationManager.getRemainingTime() <= 0) {
                endDash();
            }
        } else if (dashCooldown > 0) {
            dashCooldown--;
        }
    }

    /**
     * Does nothing if a dash is already running or cooling down. The direction is normalised so
     * that DASH_SPEED is the actual speed. The sound's pitch falls between 0.8 and 1.1.
     */
    private void startDash(Vec3 direction) {
        if (isDashing || dashCooldown > 0) return;
        isDashing = true;
        dashDirection = direction.m_82541_();
        dashCooldown = DASH_COOLDOWN_TICKS;
        animationManager.triggerRushAttack();
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_11852_, SoundSource.HOSTILE,
                1.5F, 0.8F + m_217043_().m_188501_() * 0.3F);
    }

    /**
     * Called both from updateDash and from onAnimationEnd for SUPER_MOVE_TELEPORT. It leaves
     * dashCooldown untouched, so the cooldown starts counting from here.
     */
    private void endDash() {
        isDashing = false;
        dashDirection = Vec3.f_82478_;
    }

    /**
     * Five particles appear at random offsets within ±0.5 on X and Z and 0 to 1.5 above the feet.
     * They drift against the dash at a tenth of its horizontal direction and rise by 0.05; a dash
     * along +X gives each particle an X drift of -0.1.
     */
    private void spawnDashParticles() {
        for (int i = 0; i < 5; i++) {
            double offsetX = (m_217043_().m_188500_() - 0.5) * 1.0;
            double offsetY = m_217043_().m_188500_() * 1.5;
            double offsetZ = (m_217043_().m_188500_() - 0.5) * 1.0;
            m_9236_().m_7106_(ParticleTypes.f_123760_,
                    m_20185_() + offsetX, m_20186_() + offsetY, m_20189_() + offsetZ,
                    -dashDirection.f_82479_ * 0.1, 0.05, -dashDirection.f_82481_ * 0.1);
        }
    }

    @Override
    public void onAddedToWorld() {
        // On the server, the bar is shown again and the spawn smash starts; its key frame 13 deals
        // the spawn damage in onKeyFrameReached.
        super.onAddedToWorld();
        if (!m_9236_().f_46443_) {
            // 显示Boss血条
            this.bossEvent.m_8321_(true);
            triggerSpawnAnimation();
        }
    }

    @Override
    public void onRemovedFromWorld() {
        super.onRemovedFromWorld();
        if (!m_9236_().f_46443_) {
            // On the server, m_7706_ is applied to the boss bar when the entity leaves the world.
            this.bossEvent.m_7706_();
        }
    }

    @Override
    public void m_6457_(ServerPlayer serverPlayer) {
        // The same player passed to super is also handed to the boss bar; m_6452_ below does the
        // matching removal.
        super.m_6457_(serverPlayer);
        bossEvent.m_6543_(serverPlayer);
    }

    @Override
    public void m_6452_(ServerPlayer serverPlayer) {
        super.m_6452_(serverPlayer);
        bossEvent.m_6539_(serverPlayer);
    }

    /**
     * Picks an attack by squared distance: up to 9 (3 blocks), up to 25 (5 blocks), or beyond. For
     * example, at distanceSq 16 (4 blocks) a roll of 0.6 lands in the middle band and triggers a
     * normal punch.
     */
    private void decideAndExecuteAttack() {
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_()) return;

        float distanceSq = (float) this.m_20280_(target);
        float healthPercent = this.m_21223_() / this.m_21233_();
        float rand = m_217043_().m_188501_();

        // Close band: a roll under 0.4 starts the triple combo, under 0.7 a smash, under 0.85 a
        // spawn smash, and anything higher a jump attack.
        if (distanceSq <= 9.0f) {
            if (rand < 0.4f) {
                animationManager.startTripleCombo();
            } else if (rand < 0.7f) {
                animationManager.triggerNormalSmash();
            } else if (rand < 0.85f) {
                animationManager.triggerSmashSpawn();
            } else {
                animationManager.triggerJumpAttack();
            }
        } else if (distanceSq <= 25.0f) {
            if (rand < 0.5f) {
                animationManager.triggerRushAttack();
            } else {
                animationManager.triggerNormalPunch();
            }
        } else {
            // Far band: once the dash cooldown has expired, the dash path is taken whatever the
            // roll; otherwise a roll of 0.6 or more plays the rush animation without moving.
            if (rand < 0.6f || dashCooldown <= 0) {
                tryDashAttack();
            } else {
                animationManager.triggerRushAttack();
            }
        }

        // The next pause is 10 plus a random draw bounded by 10 from m_188503_, and lastAttackTick
        // records the current f_19797_.
        attackDecisionCooldown = ATTACK_INTERVAL_MIN + m_217043_().m_188503_(ATTACK_INTERVAL_MAX - ATTACK_INTERVAL_MIN);
        lastAttackTick = this.f_19797_;
    }

    @Override
    public void doHurtGoal(LivingEntity target) {
        // After the base attack logic, applies the same gate as m_8119_, so the base class's hit
        // path can also start an attack. The null-target check is left to decideAndExecuteAttack.
        super.doHurtGoal(target);
        if (!m_9236_().f_46443_ && !animationManager.isBusy()
                && animationManager.canAttack() && attackDecisionCooldown <= 0) {
            decideAndExecuteAttack();
        }
    }

    private void tryDashAttack() {
        if (m_5448_() == null || animationManager.isBusy() || dashCooldown > 0) return;
        // The direction is full 3D. A target 3 blocks away and 4 blocks up gives (0.6, 0.8) before
        // scaling, so the dash moves 0.18 sideways and 0.24 upward per call.
        Vec3 toTarget = m_5448_().m_20182_().m_82546_(this.m_20182_()).m_82541_();
        startDash(toTarget);
    }

    public void triggerSpawnAnimation() {
        // Used from onAddedToWorld; it starts the smash variant of "spawn", not the summon
        // variant.
        animationManager.triggerSmashSpawn();
    }

    /**
     * The branches fall through. A roll of 0.3 with the target within 4 blocks (distanceSq 16 or
     * less) skips the dash and takes the jump branch. A roll of 0.8 while the summon is cooling
     * down falls to the triple combo.
     */
    private void tryEnrageAttack() {
        if (animationManager.isBusy() || !animationManager.canAttack() || m_5448_() == null) return;

        float rand = m_217043_().m_188501_();
        float distanceSq = (float) this.m_20280_(this.m_5448_());

        if (rand < 0.4f && distanceSq > 16.0f) {
            tryDashAttack();
        } else if (rand < 0.7f) {
            animationManager.triggerJumpAttack();
        } else if (rand < 0.9f && summonCooldown <= 0) {
            animationManager.triggerSummonAnimation();
            // Setting the cooldown at trigger time blocks a second enrage summon while the
            // animation plays; onAnimationEnd sets it again, restarting the 200 count.
            summonCooldown = SUMMON_COOLDOWN_TICKS;
        } else {
            animationManager.startTripleCombo();
        }
    }

    /**
     * Server only. Places three golems 120 degrees apart on a circle of radius 3. For i=0 the
     * offset is (+3, 0); for i=1 it is (-1.5, +2.598); for i=2 it is (-1.5, -2.598). It is reached
     * from key frame 13 of SPAWN_SUMMON.
     */
    private void summonEnderGolems() {
        if (m_9236_().f_46443_) return;

        for (int i = 0; i < 3; i++) {
            double angle = 2 * Math.PI * i / 3;
            double distance = 3.0;
            double spawnX = this.m_20185_() + distance * Math.cos(angle);
            double spawnZ = this.m_20189_() + distance * Math.sin(angle);
            double spawnY = this.m_20186_();
            BlockPos spawnPos = BlockPos.m_274561_(spawnX, spawnY, spawnZ);

            // 向下寻找实心地面
            while (!m_9236_().m_8055_(spawnPos.m_7495_()).m_280296_() && spawnY > m_9236_().m_141937_()) {
                spawnY--;
                spawnPos = spawnPos.m_7495_();
            }

            // If m_20615_ returns null, that golem is skipped while the others still spawn. Each
            // golem gets a random yaw from 0 to 360.
            EnderGolemEntity enderGolem = ENDER_GOLEM_TYPE.get().m_20615_(m_9236_());
            if (enderGolem != null) {
                enderGolem.m_7678_(spawnX, spawnY + 0.5, spawnZ, m_217043_().m_188501_() * 360.0F, 0.0F);
                m_9236_().m_7967_(enderGolem);
                spawnSummonEffect(spawnX, spawnY, spawnZ);
            }
        }

        // One sound plays for the whole summon, at the boss's position, after all three golems are
        // placed.
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_11852_, SoundSource.HOSTILE, 2.0F, 0.6F + m_217043_().m_188501_() * 0.4F);
    }

    private void spawnSummonEffect(double x, double y, double z) {
        if (m_9236_().f_46443_) return;
    }

    @Override
    public void onAnimationStart(EnderGuardAnimationManager.BossAnimation animation) {
        // Only SUPER_MOVE_TELEPORT reacts here. The teleport happens at the animation's start, so
        // the key frame 17 hit lands from the new spot.
        switch (animation) {
            case SUPER_MOVE_TELEPORT -> teleportToTarget();
        }
    }

    @Override
    public void onKeyFrameReached(EnderGuardAnimationManager.BossAnimation animation, int keyTime) {
        // Server only. Damage depends on the pair of animation and keyTime, and any other keyTime
        // does nothing. The bonus is 5% of the target's max health: a target with 40 max health
        // adds 2.0 to the fifth argument, so the first combo hit's 0.5 becomes 2.5. Without a
        // living target, the calls use the plain values.
        if (m_9236_().f_46443_) return;

        LivingEntity target = m_5448_();
        boolean hasTarget = target != null && target.m_6084_();

        // 额外伤害：目标最大生命值的5%
        float extraSetHealthDamage = 0.0F;
        if (hasTarget) {
            extraSetHealthDamage = target.m_21233_() * 0.05F;
        }

        switch (animation) {
            // Both super-move variants strike once, at key frame 17, with a directional hit.
            case SUPER_MOVE_TELEPORT, SUPER_MOVE_PUNCH -> {
                if (keyTime == 17) {
                    if (hasTarget) {
                        // 有目标：附加额外伤害
                        AuraDamageUnit.doHurtInDirection(this, 3.5f,
                                new Vec3(0.4, 0.3, 2.0),
                                10.0f, 0.0f + extraSetHealthDamage, true, false, true, 1);
                    } else {
                        // 无目标：不附加额外伤害
                        AuraDamageUnit.doHurtInDirection(this, 3.5f,
                                new Vec3(0.4, 0.3, 2.0),
                                10.0f, 0.0f, true, false, true, 1);
                    }
                }
            }
            // Three hits at key frames 7, 13 and 23. The first two each pair a directional strike
            // with a small doHurt at radius 0.5, and the third is a wider 4.0 finisher.
            case DO_HURT_COMBO -> {
                if (keyTime == 7) {
                    if (hasTarget) {
                        AuraDamageUnit.doHurtInDirection(this, 3.0f,
                                new Vec3(0.5, 0.5, 0.5),
                                8.0f, 0.5f + extraSetHealthDamage, true, false, true, 1);
                        AuraDamageUnit.doHurt(this, 0.5f, Vec3.f_82478_,
                                2.0f, 0.1f + extraSetHealthDamage, true, false, true);
                    } else {
                        AuraDamageUnit.doHurtInDirection(this, 3.0f,
                                new Vec3(0.5, 0.5, 0.5),
                                8.0f, 0.5f, true, false, true, 1);
                        AuraDamageUnit.doHurt(this, 0.5f, Vec3.f_82478_,
                                2.0f, 0.1f, true, false, true);
                    }
                } else if (keyTime == 13) {
                    if (hasTarget) {
                        AuraDamageUnit.doHurtInDirection(this, 2.5f,
                                new Vec3(0.3, 1.2, 0.3),
                                12.0f, 1.0f + extraSetHealthDamage, true, false, true, 1);
                        AuraDamageUnit.doHurt(this, 0.5f, Vec3.f_82478_,
                                2.0f, 0.1f + extraSetHealthDamage, true, false, true);
                    } else {
                        AuraDamageUnit.doHurtInDirection(this, 2.5f,
                                new Vec3(0.3, 1.2, 0.3),
                                12.0f, 1.0f, true, false, true, 1);
                        AuraDamageUnit.doHurt(this, 0.5f, Vec3.f_82478_,
                                2.0f, 0.1f, true, false, true);
                    }
                } else if (keyTime == 23) {
                    if (hasTarget) {
                        AuraDamageUnit.doHurt(this, 4.0f,
                                new Vec3(0.8, 0.5, 0.8),
                                15.0f, 0.0f + extraSetHealthDamage, true, false, true);
                    } else {
                        AuraDamageUnit.doHurt(this, 4.0f,
                                new Vec3(0.8, 0.5, 0.8),
                                15.0f, 0.0f, true, false, true);
                    }
                }
            }
            // A single hit at key frame 13.
            case DO_HURT2 -> {
                if (keyTime == 13) {
                    if (hasTarget) {
                        AuraDamageUnit.doHurt(this, 3.5f,
                                new Vec3(0.6, 0.3, 0.6),
                                10.0f, 0.0f + extraSetHealthDamage, true, false, true);
                    } else {
                        AuraDamageUnit.doHurt(this, 3.5f,
                                new Vec3(0.6, 0.3, 0.6),
                                10.0f, 0.0f, true, false, true);
                    }
                }
            }
            // The spawn smash from triggerSpawnAnimation and the close-range roll lands its damage
            // at key frame 13.
            case SPAWN_SMASH -> {
                if (keyTime == 13) {
                    if (hasTarget) {
                        // 出生砸地
                        AuraDamageUnit.doHurt(this, 4.5f,
                                new Vec3(0.7, 0.5, 0.7),
                                12.0f, 0.3f + extraSetHealthDamage, true, false, true);
                    } else {
                        AuraDamageUnit.doHurt(this, 4.5f,
                                new Vec3(0.7, 0.5, 0.7),
                                12.0f, 0.3f, true, false, true);
                    }
                }
            }
            case JUMP -> {
                if (keyTime == 13) {
                    if (hasTarget) {
                        // 跳跃攻击
                        AuraDamageUnit.doHurt(this, 5.0f,
                                new Vec3(0.9, 0.5, 0.9),
                                15.0f, 0.5f + extraSetHealthDamage, true, false, true);
                    } else {
                        AuraDamageUnit.doHurt(this, 5.0f,
                                new Vec3(0.9, 0.5, 0.9),
                                15.0f, 0.5f, true, false, true);
                    }
                }
            }
            // No damage here; key frame 13 spawns the three golems.
            case SPAWN_SUMMON -> {
                if (keyTime == 13) {
                    summonEnderGolems();
                }
            }
        }
    }


    @Override
    public void onAnimationEnd(EnderGuardAnimationManager.BossAnimation animation) {
        // SUPER_MOVE_TELEPORT clears the dash, and SPAWN_SUMMON restarts the summon cooldown.
        // Every animation end then sets the decision pause to 10, replacing the value chosen in
        // decideAndExecuteAttack.
        switch (animation) {
            case SUPER_MOVE_TELEPORT -> endDash();
            case SPAWN_SUMMON -> summonCooldown = SUMMON_COOLDOWN_TICKS;
        }
        this.attackDecisionCooldown = 10;
    }

    @Override
    public void onComboProgress(int comboStep) {
        // Prints each step to stdout. Steps 1 to 3 each play a different sound with a slightly
        // random pitch; any other step only prints.
        System.out.println("[EnderGuard] 连招进度: 第" + comboStep + "击");
        switch (comboStep) {
            case 1 -> m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_12317_, SoundSource.HOSTILE, 1.2F, 0.9F + m_217043_().m_188501_() * 0.1F);
            case 2 -> m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_12314_, SoundSource.HOSTILE, 1.3F, 1.0F + m_217043_().m_188501_() * 0.1F);
            case 3 -> m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_11913_, SoundSource.HOSTILE, 1.5F, 0.8F + m_217043_().m_188501_() * 0.2F);
        }
    }

    @Override
    public void onSummonTriggered(float healthPercent) {
        System.out.println("[EnderGuard] 血量触发召唤: " + healthPercent * 100 + "%");
        // A health-threshold summon from the manager starts only when the cooldown has expired and
        // the manager is idle and ready; otherwise the request is dropped, not queued. The
        // cooldown for this path is set when the summon animation ends.
        if (summonCooldown <= 0 && !animationManager.isBusy() && animationManager.canAttack()) {
            animationManager.triggerSummonAnimation();
        }
    }

    @Override
    public void onTeleportRequest() {
        // Teleports requested by the manager share the same placement logic as the
        // SUPER_MOVE_TELEPORT start.
        teleportToTarget();
    }

    /**
     * Server only. The destination is the target's position minus its look vector scaled by 2 to
     * 3, which puts it behind where the target faces. A target at (0,64,0) facing +Z with distance
     * 2.5 gives (0,64,-2.5). Because the look vector includes pitch, a target looking down moves
     * the destination upward.
     */
    private void teleportToTarget() {
        if (m_5448_() == null || m_9236_().f_46443_) return;

        LivingEntity target = m_5448_();
        Vec3 targetPos = target.m_20182_();
        Vec3 lookVec = target.m_20154_();

        // 传送到目标视线方向的后方
        double distance = 2.0 + m_217043_().m_188500_() * 1.0;
        Vec3 teleportPos = targetPos.m_82546_(lookVec.m_82490_(distance));

        BlockPos checkPos = BlockPos.m_274561_(teleportPos.f_82479_, teleportPos.f_82480_, teleportPos.f_82481_);

        // The block at the destination and the one above must both pass m_60795_. Otherwise the
        // teleport is skipped without a retry or sound.
        if (m_9236_().m_8055_(checkPos).m_60795_() &&
                m_9236_().m_8055_(checkPos.m_7494_()).m_60795_()) {
            this.m_6021_(teleportPos.f_82479_, teleportPos.f_82480_, teleportPos.f_82481_);
            // The sound reads the position after m_6021_, so it plays at the new location.
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    /**
     * Collects living entities in the boss's box grown by 4, except itself and any failing
     * m_6084_. Each is pushed away with a fixed 0.5 vertical value. The direction is normalised in
     * 3D before only X and Z are used, so an entity 3 blocks east and 4 up gets an X push of 0.6
     * at strength 1.
     */
    private void knockbackNearbyEntities(float strength) {
        if (m_9236_().f_46443_) return;
        List<LivingEntity> entities = m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(4.0),
                (nearby) -> nearby != this && nearby.m_6084_());

        for (LivingEntity entity : entities) {
            Vec3 knockback = entity.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(strength);
            entity.m_5997_(knockback.f_82479_, 0.5, knockback.f_82481_);
        }
    }

    // Getter 方法
    public EnderGuardAnimationManager getAnimationManager() {
        return animationManager;
    }

    public ServerBossEvent getBossEvent() {
        return bossEvent;
    }

    public boolean isDashing() {
        return isDashing;
    }

    @Override
    public SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_12442_;
    }

    @Override
    public SoundEvent m_5592_() {
        return SoundEvents.f_11891_;
    }

    @Override
    public void m_8032_() {
        if (!animationManager.isBusy() && m_217043_().m_188501_() < 0.01f) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    SoundEvents.f_11851_, SoundSource.HOSTILE, 0.8F, 0.7F + m_217043_().m_188501_() * 0.3F);
        }
    }

    @Override
    protected void m_8099_() {
        // Registers goals with priorities 0 to 4. The melee goal runs at speed 1.6, and its
        // m_8045_ override also requires the mob's m_5448_ to be non-null.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.6D, true) {
            @Override
            public boolean m_8045_() {
                return super.m_8045_() && f_25540_.m_5448_() != null;
            }

            @Override
            public void m_8056_() {
                super.m_8056_();
            }
        });
        this.f_21345_.m_25352_(2, new foundTargetGoal(this, 50.0D, 1, false, true));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 15.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The main controller loops through predicate with a transition length of 10. The five
        // other controllers return STOP from their predicates, so they only play when their attack
        // is triggered by name, and each trigger name equals its controller name.
        controllers.add(new AnimationController<>(this, "controller", 10, this::predicate));
        controllers.add(new AnimationController<>(this, "do_hurt", 0, state -> PlayState.STOP)
                .triggerableAnim("do_hurt", DO_HURT_COMBO));
        controllers.add(new AnimationController<>(this, "do_hurt2", 0, state -> PlayState.STOP)
                .triggerableAnim("do_hurt2", DO_HURT2));
        controllers.add(new AnimationController<>(this, "spawn", 0, state -> PlayState.STOP)
                .triggerableAnim("spawn", SPAWN_SMASH));
        controllers.add(new AnimationController<>(this, "jump", 0, state -> PlayState.STOP)
                .triggerableAnim("jump", JUMP));
        controllers.add(new AnimationController<>(this, "super_move", 0, state -> PlayState.STOP)
                .triggerableAnim("super_move", SUPER_MOVE_TELEPORT));
    }

    private <E extends EnderGuardEntity> PlayState predicate(AnimationState<E> event) {
        // Yields to the one-shot controllers while busy or dashing. This uses GeckoLib's isMoving
        // rather than the velocity threshold used by the manager's loop choice in m_8119_.
        if (animationManager.isBusy() || isDashing) return PlayState.STOP;
        if (event.isMoving()) return event.setAndContinue(RUN);
        return event.setAndContinue(REST);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Prints a snapshot of the manager state and all cooldowns to stdout; when there is no target
     * it prints "无" in place of the target name.
     */
    public void debugStatus() {
        System.out.println("=== EnderGuard 状态 ===");
        System.out.println("动画管理器忙碌: " + animationManager.isBusy());
        System.out.println("可以攻击: " + animationManager.canAttack());
        System.out.println("当前动画: " + animationManager.getCurrentAnimation());
        System.out.println("动画剩余时间: " + animationManager.getRemainingTime());
        System.out.println("连招步数: " + animationManager.getComboStep());
        System.out.println("冲刺中: " + isDashing);
        System.out.println("冲刺冷却: " + dashCooldown);
        System.out.println("召唤冷却: " + summonCooldown);
        System.out.println("攻击决策冷却: " + attackDecisionCooldown);
        System.out.println("目标: " + (m_5448_() != null ? m_5448_().m_7755_().getString() : "无"));
        System.out.println("=====================");
    }
}
