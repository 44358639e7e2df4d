/*
 * A sword item with two abilities. When it hits while target.m_9236_().m_5776_() is false, it
 * deals 4 true damage, pushes the target 2 to 4 blocks further along the flat line from attacker
 * to target, may shift its Y, and plays sound and particles at both ends; otherwise it only spawns
 * hit particles. On use, it stores a 100-tick zone at the player in a static map and starts a
 * matching renderer. The Forge server tick handler then advances every stored zone once per tick
 * until it expires and is removed. The ICD methods supply fixed cooldown-ring settings.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import obvonia.render.API.Item.ICD;
import obvonia.render.renderUnit.SolidIcosahedronRenderer;
import obvonia.unit.combat.derive.TrueHurtTargetUnit;

@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VoidEndSword extends SwordItem implements ICD {

    // 服务端二十面体数据存储
    private static final ConcurrentHashMap<String, IcosahedronLogicData> activeIcosahedronData = new ConcurrentHashMap<>();
    /**
     * Only ever incremented, so successive uses give ids ending _0, _1, _2 and no key is reused
     * while the map holds it.
     */
    private static int nextLogicId = 0;

    public VoidEndSword(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }

    /**
     * Both branches below test the same m_5776_ flag, so each call runs exactly one of them:
     * particles only, or damage plus teleport.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The superclass handling runs first, and its result is returned unchanged at the end,
        // whatever this method adds.
        boolean result = super.m_7579_(stack, target, attacker);

        if (target.m_9236_().m_5776_()) {
            spawnAttackParticles(target);
        }

        if (!target.m_9236_().m_5776_()) {
            // 记录被击中生物的原始位置
            double origX = target.m_20185_();
            double origY = target.m_20186_();
            double origZ = target.m_20189_();

            // 计算传送位置
            Vec3 playerToTarget = new Vec3(
                    target.m_20185_() - attacker.m_20185_(),
                    0,
                    target.m_20189_() - attacker.m_20189_()
            ).m_82541_();

            // Random value in [2, 4) blocks, measured along the unit direction with Y zeroed, so
            // the push is horizontal.
            double distance = 2 + target.m_217043_().m_188500_() * 2;
            // Example: attacker at x 0, z 0 and target at x 3, z 4 give direction (0.6, 0.8); with
            // distance 3 the target lands at x 4.8, z 6.4.
            double newX = target.m_20185_() + playerToTarget.f_82479_ * distance;
            double newZ = target.m_20189_() + playerToTarget.f_82481_ * distance;
            // The new Y is chosen from blocks near the landing column, starting from the target's
            // old Y; see findDangerousYPosition.
            double newY = findDangerousYPosition(target.m_9236_(), newX, origY, newZ);

            // 造成4点真实伤害
            TrueHurtTargetUnit.TrueHurt(target, 4.0f);

            // 应用传送
            target.m_6021_(newX, newY, newZ);
            target.m_6034_(newX, newY, newZ);

            // 播放音效
            target.m_9236_().m_6263_(null, origX, origY, origZ, SoundEvents.f_11852_, target.m_5720_(), 1.0F, 1.0F);
            target.m_9236_().m_6263_(null, newX, newY, newZ, SoundEvents.f_11852_, target.m_5720_(), 1.0F, 1.0F);

            // 生成传送粒子效果
            spawnTeleportParticles(target.m_9236_(), origX, origY, origZ);
            spawnTeleportParticles(target.m_9236_(), newX, newY, newZ);
        }

        return result;
    }

    /**
     * The zone logic runs only when level.m_5776_() is false, but the cooldown below is set on
     * every call.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        if (!level.m_5776_()) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 244, false, false));

            // 生成唯一ID - 使用下划线
            String logicId = "icosahedron_logic_" + nextLogicId++;

            // 玩家当前位置
            Vec3 playerPos = player.m_20182_().m_82520_(0, 0.0, 0);

            // 创建二十面体逻辑数据
            IcosahedronLogicData logicData = new IcosahedronLogicData(logicId, playerPos, player, 100, 5.0f, 5, 5);
            // Picked up by the next END-phase server tick. Its maxAge of 100 equals the lifetime
            // passed to the renderer below, so the visual and the logic last the same number of
            // ticks.
            activeIcosahedronData.put(logicId, logicData);

            // 设置渲染颜色（紫色）
            int purpleColor = 0x806A00FF;
            int darkPurpleColor = 0xC0400080;

            // 创建渲染二十面体
            SolidIcosahedronRenderer.createSolidIcosahedron(
                    playerPos, 2.0f, purpleColor, darkPurpleColor, 2.0f, 100
            );

            // 播放激活声音
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        // The 400-tick cooldown is set outside the branch, so it applies on both sides; the held
        // stack is returned unchanged.
        player.m_36335_().m_41524_(this, 400);
        return InteractionResultHolder.m_19090_(itemstack);
    }

    /**
     * Per-use zone state: a fixed centre, radius and owner, plus an age counter and a one-shot
     * heal flag that tick() changes.
     */
    private static class IcosahedronLogicData {
        public final String id;
        public final Vec3 position;
        public final Player owner;
        public final int maxAge;
        public final float damageRadius;
        public final int damageAmount;
        public final int healAmount;
        public int age;
        public boolean hasHealed;

        public IcosahedronLogicData(String id, Vec3 position, Player owner,
                                    int maxAge, float damageRadius, int damageAmount, int healAmount) {
            this.id = id;
            this.position = position;
            this.owner = owner;
            this.maxAge = maxAge;
            this.damageRadius = damageRadius;
            this.damageAmount = damageAmount;
            this.healAmount = healAmount;
            this.age = 0;
            this.hasHealed = false;
        }

        /**
         * With age starting at 0 and maxAge 100, this becomes false after the hundredth tick()
         * call.
         */
        public boolean isAlive() {
            return age < maxAge;
        }

        /**
         * Sets the owner's velocity to Vec3.f_82478_ on every tick, so the player stays pinned for
         * the zone's whole life; damage and healing run only when the owner's level m_5776_() is
         * false.
         */
        public void tick() {
            age++;

            // 玩家完全静止 - 设置速度为0
            owner.m_20256_(Vec3.f_82478_);

            if (!owner.m_9236_().m_5776_()) {
                // 对附近生物造成伤害
                applyDamageToNearbyEntities();

                // 在最后1tick时回血
                if (age >= maxAge - 1 && !hasHealed) {
                    // For maxAge 100 this fires when age reaches 99. If healOwner does not set
                    // hasHealed because the owner failed m_6084_(), it is tried again at age 100.
                    healOwner();
                }
            }
        }

        /**
         * Queries a cube of side 2 × damageRadius around the centre, then keeps only entities
         * whose squared distance is within the radius, giving a sphere that excludes the owner.
         */
        private void applyDamageToNearbyEntities() {
            Level level = owner.m_9236_();

            // 获取范围内的实体
            List<LivingEntity> entities = level.m_45976_(LivingEntity.class,
                    new AABB(position.f_82479_ - damageRadius, position.f_82480_ - damageRadius, position.f_82481_ - damageRadius,
                            position.f_82479_ + damageRadius, position.f_82480_ + damageRadius, position.f_82481_ + damageRadius));

            for (LivingEntity entity : entities) {
                // 不伤害拥有者
                if (entity != owner && entity.m_6084_()) {
                    double distanceSqr = entity.m_20275_(position.f_82479_, position.f_82480_, position.f_82481_);
                    // Example with radius 5: an entity offset (3, 4, 0) has distanceSqr 25 and is
                    // hit; one at (4, 4, 0) has 32 and is skipped even though it lies inside the
                    // box.
                    if (distanceSqr <= damageRadius * damageRadius) {
                        // A fixed 2.0 per tick, so an entity inside for all 100 ticks takes 200
                        // true damage.
                        TrueHurtTargetUnit.TrueHurt(entity, 2.0f);

                        // 粒子效果
                        if (!level.m_5776_()) {
                            spawnDamageParticles(entity);
                        }
                    }
                }
            }
        }

        /**
         * Heals by healAmount once. hasHealed is set only when the owner passes the m_6084_()
         * check, so a failed attempt leaves the flag clear.
         */
        private void healOwner() {
            if (owner != null && owner.m_6084_()) {
                owner.m_5634_(healAmount);
                hasHealed = true;

                // 回血粒子效果
                if (!owner.m_9236_().m_5776_()) {
                    spawnHealParticles(owner);
                }

            }
        }
    }

    /**
     * Drives every stored zone. The map iterator supports remove() during the walk, so expired
     * zones are dropped in the same pass.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Limits the handler to one run per server tick; without this check each zone would age
        // twice per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // 遍历所有活跃的二十面体数据
        Iterator<Map.Entry<String, IcosahedronLogicData>> iterator = activeIcosahedronData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, IcosahedronLogicData> entry = iterator.next();
            IcosahedronLogicData logicData = entry.getValue();

            // Each zone is ticked before its age is checked, so the hundredth tick still damages
            // and can heal before the entry is removed.
            logicData.tick();

            if (!logicData.isAlive()) {
                iterator.remove();
            }
        }
    }

    /**
     * Casts to ServerLevel without a check; the only caller runs it inside the !m_5776_() branch.
     * It places 5 particles at random points within the entity's width and height.
     */
    private static void spawnDamageParticles(LivingEntity entity) {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        for (int i = 0; i < 5; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * entity.m_20205_();
            double offsetY = level.f_46441_.m_188500_() * entity.m_20206_();
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * entity.m_20205_();

            level.m_8767_(ParticleTypes.f_123798_,
                    entity.m_20185_() + offsetX, entity.m_20186_() + offsetY, entity.m_20189_() + offsetZ,
                    0, 0, 0.1, 0, 1.0);
        }
    }

    /**
     * Same scatter as the damage particles, but 10 of them around the healed player.
     */
    private static void spawnHealParticles(Player player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        for (int i = 0; i < 10; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * player.m_20205_();
            double offsetY = level.f_46441_.m_188500_() * player.m_20206_();
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * player.m_20205_();

            level.m_8767_(ParticleTypes.f_123750_,
                    player.m_20185_() + offsetX, player.m_20186_() + offsetY, player.m_20189_() + offsetZ,
                    0, 0, 0.1, 0, 1.0);
        }
    }

    /**
     * Uses m_7106_ on the plain Level, unlike the ServerLevel helpers. It spreads 20 particles
     * over 1.5 times the target's width, adds two at the centre, then 5 within ±0.25 of it.
     */
    private void spawnAttackParticles(LivingEntity target) {
        Level level = target.m_9236_();
        double x = target.m_20185_();
        // Particles centre on half the m_20192_ value above the target's Y.
        double y = target.m_20186_() + target.m_20192_() / 2;
        double z = target.m_20189_();

        // 打击粒子
        for (int i = 0; i < 20; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * target.m_20205_() * 1.5;
            double offsetY = level.f_46441_.m_188500_() * target.m_20206_();
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * target.m_20205_() * 1.5;

            level.m_7106_(ParticleTypes.f_123762_,
                    x + offsetX, y + offsetY, z + offsetZ,
                    0, 0, 0);

        }

        // 额外的粒子
        level.m_7106_(ParticleTypes.f_123815_,
                x, y, z, 0, 0, 0);
        level.m_7106_(ParticleTypes.f_123813_,
                x, y, z, 0, 0, 0);

        // 中心附近的小范围粒子
        for (int i = 0; i < 5; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            double offsetY = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            level.m_7106_(ParticleTypes.f_123812_,
                    x + offsetX, y + offsetY, z + offsetZ,
                    0, 0, 0);
        }
    }

    /**
     * Floors the coordinates to a block position. With 50% chance it tests three block layouts in
     * order, abovePos, then belowPos, then pos itself, and the first match decides; if none
     * matches or the roll fails, originalY comes back unchanged.
     */
    private double findDangerousYPosition(Level level, double x, double originalY, double z) {
        BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(originalY), (int) Math.floor(z));

        // 50%概率寻找危险位置
        if (level.f_46441_.m_188501_() < 0.5f) {
            // 检查头顶方块是否为固体且其上方不是
            BlockPos abovePos = pos.m_7494_();
            if (isSolid(level, abovePos) && !isSolid(level, abovePos.m_7494_())) {
                // Result is the block's m_123342_() minus 1.5. Example: an m_123342_() of 65 gives
                // 63.5.
                return abovePos.m_123342_() - 1.5;
            }

            // 检查脚下方块不是固体且其下方是固体
            BlockPos belowPos = pos.m_7495_();
            if (!isSolid(level, belowPos) && isSolid(level, belowPos.m_7495_())) {
                return belowPos.m_123342_() - 1.5;
            }

            // 检查当前方块是否为固体且其上方不是
            if (isSolid(level, pos) && !isSolid(level, pos.m_7494_())) {
                return pos.m_123342_() - 1.5;
            }
        }

        // 默认情况，保持原Y坐标
        return originalY;
    }

    /**
     * Decides "solid" for all three checks above from the block state's m_280296_() result.
     */
    private boolean isSolid(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_280296_();
    }

    private void spawnTeleportParticles(Level level, double x, double y, double z) {
        // Particles are sent only from a server level; otherwise the call does nothing.
        if (level instanceof ServerLevel serverLevel) {
            // Sends 32 particles in a 2-block-wide box rising up to 2 blocks from the given point,
            // each with its own random offset values.
            for (int i = 0; i < 32; ++i) {
                serverLevel.m_8767_(ParticleTypes.f_123760_,
                        x + (level.f_46441_.m_188500_() - 0.5) * 2.0D,
                        y + level.f_46441_.m_188500_() * 2.0D,
                        z + (level.f_46441_.m_188500_() - 0.5) * 2.0D,
                        0,
                        (level.f_46441_.m_188500_() - 0.5) * 2.0D,
                        -level.f_46441_.m_188500_(),
                        (level.f_46441_.m_188500_() - 0.5) * 2.0D,
                        1.0D);
            }
        }
    }

    // 实现ICD接口 - 紫色CD效果
    @Override
    public float getCDSize() {
        return 1.0f;
    }

    @Override
    public int getCDCenterColor() {
        // The centre and edge colours are the same value; only the alphas differ, 1.0 at the
        // centre and 0.0 at the edge.
        return 0xFF4B0082; // 靛蓝色（暗紫）
    }

    @Override
    public float getCDCenterAlpha() {
        return 1.0f;
    }

    @Override
    public int getCDEdgeColor() {
        return 0xFF4B0082; // 暗紫
    }

    @Override
    public float getCDEdgeAlpha() {
        return 0.0f;
    }

    @Override
    public float getCDRingThickness() {
        return 1f;
    }

    @Override
    public int getCDSegments() {
        return 50;
    }

    @Override
    public float getCDZOffset() {
        return 0.0f;
    }

    @Override
    public boolean shouldRenderCD() {
        return true;
    }
}
