/*
 * Lets some lightning bolts leave behind a white ball that harms living entities near it. A bolt
 * joining a level whose m_5776_() is false has a 5% chance of spawning a ball through
 * BallLightningRenderer. The ball's id is recorded in ballDimensions with the bolt's dimension. At
 * the end of each server tick, updateServerCollisions runs once per level and prunes that map. It
 * then checks every ball that is not recorded for another dimension. A white ball that finds a
 * target damages or force-kills the living entities in its box, plays sound and particles, and is
 * removed.
 */
package obvonia.gameContent.manager.BallLightingManager;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import obvonia.render.renderUnit.BallLightningRenderer;
import obvonia.unit.combat.derive.TrueHurtTargetUnit;
import obvonia.unit.entityUnit.DieUnit;
import obvonia.unit.entityUnit.RemoveEntityUnit;
import obvonia.unit.entityUnit.SetHealthUnit;

@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BallLightningSpawManager {

    private static final Random random = new Random();
    private static final double SPAWN_CHANCE = 0.05;
    /**
     * The dimension of the bolt that made each ball, so a ball only kills in its own level.
     */
    private static final Map<String, ResourceKey<Level>> ballDimensions = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLightningStrike(EntityJoinLevelEvent event) {
        // Each bolt entity that joins a level rolls once; nextDouble() lies in [0, 1), so only
        // draws below 0.05 spawn a ball, about one bolt in twenty.
        if (event.getEntity() instanceof LightningBolt lightning) {
            if (!event.getLevel().m_5776_() && random.nextDouble() < SPAWN_CHANCE) {
                spawnBallLightning(lightning.m_20182_(), event.getLevel());
            }
        }
    }

    private static void spawnBallLightning(Vec3 position, Level level) {
        int whiteColor = 0xFFFFFFFF;
        float minSize = 0.5f;
        // The horizontal offsets fall in [-1.5, 1.5) and the vertical one in [0, 2), so a ball
        // never starts below its bolt; a draw of 0.8 gives an X offset of (0.8 - 0.5) * 3 = 0.9.
        double offsetX = (random.nextDouble() - 0.5) * 3;
        double offsetY = random.nextDouble() * 2;
        double offsetZ = (random.nextDouble() - 0.5) * 3;
        Vec3 spawnPos = position.m_82520_(offsetX, offsetY, offsetZ);
        // The id returned by the renderer is the key for the bolt's level key, which
        // updateServerCollisions reads to filter by dimension.
        ballDimensions.put(BallLightningRenderer.createBallLightningAtPosition(spawnPos, whiteColor, minSize, true, 0.1f, 1200),
                level.m_46472_());
    }

    public static void checkBallLightningCollisionServer(String ballLightningId, Vec3 position, float size, ServerLevel level) {
        BallLightningRenderer.BallLightning ballLightning = BallLightningRenderer.getBallLightningById(ballLightningId);
        if (ballLightning == null) return;
        // Only the white ball lightning kills
        if (ballLightning.getColor() != 0xFFFFFFFF) return;

        // The box is a cube, not a sphere: with a size of 0.5 its half-width is 2.5 blocks, and
        // its corners lie about 2.5 * 1.73 = 4.3 blocks from the center.
        float killRadius = 5.0f * size;
        AABB collisionBox = new AABB(
                position.f_82479_ - killRadius, position.f_82480_ - killRadius, position.f_82481_ - killRadius,
                position.f_82479_ + killRadius, position.f_82480_ + killRadius, position.f_82481_ + killRadius
        );

        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, collisionBox);
        boolean killedAny = false;

        for (LivingEntity entity : entities) {
            if (entity instanceof Player player) {
                // Players for whom m_150110_().f_35937_ or m_5833_() is true are left alone and do
                // not count toward killedAny.
                if (player.m_150110_().f_35937_ || player.m_5833_()) {
                    continue;
                }
                // Players go through TrueHurt with their own m_21233_() value instead of the
                // forced steps below, and they count as killed whether or not that damage ends
                // them.
                TrueHurtTargetUnit.TrueHurt(entity, entity.m_21233_());
                killedAny = true;
            } else {
                // Other living entities are forced dead in three steps: their health is set to
                // zero, then they die with a damage source taken from their own level, then they
                // are removed.
                DamageSource voidDamage = entity.m_9236_().m_269111_().m_269341_();
                SetHealthUnit.forceSetHealth(entity, 0.0f);
                DieUnit.forceEntityDie(entity, voidDamage);
                RemoveEntityUnit.forceRemoveEntity(entity);
                killedAny = true;
            }
        }

        // The effects and the removal happen only if some entity was hit; a ball over empty ground
        // stays and is checked again on the next tick.
        if (killedAny) {
            spawnExplosionEffectsServer(position, level);
            BallLightningRenderer.removeBallLightning(ballLightningId);
        }
    }

    public static void checkBallLightningCollisionClient(String ballLightningId, Vec3 position, float size) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || !level.m_5776_()) return;
    }

    private static void spawnExplosionEffectsServer(Vec3 position, ServerLevel level) {
        // The pitch is (1 + (a - b) * 0.2) * 0.7, with a and b each in [0, 1), so it lies between
        // 0.56 and 0.84; equal draws give 0.7.
        level.m_5594_(null, BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_),
                SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0f,
                (1.0f + (random.nextFloat() - random.nextFloat()) * 0.2f) * 0.7f);

        // Twenty particles are scattered around the center with Gaussian offsets of standard
        // deviation 0.5 on each axis.
        for (int i = 0; i < 20; i++) {
            double offsetX = random.nextGaussian() * 0.5;
            double offsetY = random.nextGaussian() * 0.5;
            double offsetZ = random.nextGaussian() * 0.5;
            level.m_8767_(ParticleTypes.f_123813_,
                    position.f_82479_ + offsetX, position.f_82480_ + offsetY, position.f_82481_ + offsetZ,
                    1, 0, 0, 0, 0);
        }

        // Thirty more particles start at the exact center, each with scaled offsets in [-0.1, 0.1)
        // on each axis rather than a shifted position.
        for (int i = 0; i < 30; i++) {
            double offsetX = (random.nextDouble() - 0.5) * 2;
            double offsetY = (random.nextDouble() - 0.5) * 2;
            double offsetZ = (random.nextDouble() - 0.5) * 2;
            level.m_8767_(ParticleTypes.f_123744_,
                    position.f_82479_, position.f_82480_, position.f_82481_,
                    1, offsetX * 0.1, offsetY * 0.1, offsetZ * 0.1, 0);
        }
    }

    /**
     * Uses the same sound, pitch formula and twenty Gaussian-scattered particles as the server
     * version, without the thirty centered ones, and plays them directly on the given Level.
     */
    private static void spawnExplosionEffectsClient(Vec3 position, Level level) {
        level.m_7785_(position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0f,
                (1.0f + (random.nextFloat() - random.nextFloat()) * 0.2f) * 0.7f, false);

        for (int i = 0; i < 20; i++) {
            double offsetX = random.nextGaussian() * 0.5;
            double offsetY = random.nextGaussian() * 0.5;
            double offsetZ = random.nextGaussian() * 0.5;
            level.m_7106_(ParticleTypes.f_123813_,
                    position.f_82479_ + offsetX, position.f_82480_ + offsetY, position.f_82481_ + offsetZ,
                    0, 0, 0);
        }
    }

    public static void updateServerCollisions(ServerLevel level) {
        Map<String, BallLightningRenderer.BallLightning> ballLightnings = BallLightningRenderer.getAllActiveBallLightnings();
        // Entries of balls that are gone are dropped.
        ballDimensions.keySet().retainAll(ballLightnings.keySet());

        for (Map.Entry<String, BallLightningRenderer.BallLightning> entry : ballLightnings.entrySet()) {
            BallLightningRenderer.BallLightning ballLightning = entry.getValue();
            // A ball from a bolt in another dimension is not here; a ball made elsewhere has no
            // recorded dimension and is checked as before.
            ResourceKey<Level> dimension = ballDimensions.get(entry.getKey());
            if (dimension != null && !dimension.equals(level.m_46472_())) continue;
            // The ball's radius field is passed as the size, so the kill half-width is five times
            // that radius.
            checkBallLightningCollisionServer(entry.getKey(), ballLightning.getPosition(), ballLightning.radius, level);
        }
    }

    /**
     * Walks every active ball without the dimension filter that the server side uses.
     */
    public static void updateClientCollisions() {
        Map<String, BallLightningRenderer.BallLightning> ballLightnings = BallLightningRenderer.getAllActiveBallLightnings();

        for (Map.Entry<String, BallLightningRenderer.BallLightning> entry : ballLightnings.entrySet()) {
            BallLightningRenderer.BallLightning ballLightning = entry.getValue();
            checkBallLightningCollisionClient(entry.getKey(), ballLightning.getPosition(), ballLightning.radius);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Running only in the END phase scans each level once per tick instead of twice.
        if (event.phase == TickEvent.Phase.END) {
            for (ServerLevel level : event.getServer().m_129785_()) {
                updateServerCollisions(level);
            }
        }
    }

    public static void sendHurtPacket(LivingEntity entity) {
        // Returns when the entity's level has f_46443_ set; after that, only ServerPlayer entities
        // receive TrueHurt, and any other entity is left untouched.
        if (entity.m_9236_().f_46443_) return;

        if (entity instanceof ServerPlayer player) {
            TrueHurtTargetUnit.TrueHurt(entity, player.m_21233_());
        }
    }
}
