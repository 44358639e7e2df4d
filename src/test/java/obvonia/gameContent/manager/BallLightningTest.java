/*
 * Checks ball lightning made by lightning bolts. Each bolt has about a 5% chance to leave a white
 * ball near it. On the next tick a white ball kills living entities within range in its own level,
 * then removes itself. Non-white balls harm nothing, creative players are passed by, and a ball
 * that killed nothing stays. A survival player takes true damage equal to their whole max health.
 * The renderer's ball registry is static and outlives a test, so every test clears it in finally.
 */
package obvonia.gameContent.manager;

import static obvonia.ModWorld.level;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static obvonia.ModWorld.reset;
import obvonia.gameContent.manager.BallLightingManager.BallLightningSpawManager;
import obvonia.render.renderUnit.BallLightningRenderer;
import standin.Launcher;

class BallLightningTest {

    /**
     * Spawns a zombie at the given position in the overworld.
     */
    private static LivingEntity zombieAt(Vec3 pos) {
        LivingEntity zombie = EntityType.f_20501_.m_20615_(level());
        zombie.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        level().m_7967_(zombie);
        return zombie;
    }

    @Test
    void boltsMakeWhiteBallsAtTheirChanceAndABallKillsWhatIsInRangeThenGoes() throws Exception {
        ServerPlayer player = reset();
        Field f = BallLightningSpawManager.class.getDeclaredField("random");
        f.setAccessible(true);
        ((Random) f.get(null)).setSeed(11L);
        try {
            for (int i = 0; i < 400; i++) {
                Entity bolt = EntityType.f_20465_.m_20615_(level());
                // Bolts stand 20 blocks apart along x, so each ball can be traced to one bolt.
                bolt.m_6034_(1000.5 + 20 * i, 70, 1000.5);
                level().m_7967_(bolt);
            }
            Map<String, BallLightningRenderer.BallLightning> balls = BallLightningRenderer.getAllActiveBallLightnings();
            // 5% of 400 is 20; the bound 5 to 50 allows for spread.
            assertTrue(balls.size() >= 5 && balls.size() <= 50, "5% of 400 bolts, got " + balls.size());
            String id = balls.keySet().iterator().next();
            BallLightningRenderer.BallLightning ball = balls.get(id);
            Vec3 at = ball.getPosition();
            // The x offset modulo 20 gives the distance from the bolt below it. Values of 10 or
            // more lie just short of the next bolt, so 20 is subtracted. For example, a ball at x
            // 1019.9 gives 19.4 and so -0.6.
            double dx = (at.f_82479_ - 1000.5) % 20, dy = at.f_82480_ - 70;
            assertTrue(Math.abs(dx < 10 ? dx : dx - 20) <= 1.5 && dy >= 0 && dy < 2 && Math.abs(at.f_82481_ - 1000.5) <= 1.5, "near its bolt: " + at);
            assertEquals(0xFFFFFFFF, ball.getColor());

            player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_ + 20); // mobs stay only within 128 blocks of a player
            // The near zombie is 1 block away and the far one 6, so the kill range lies between
            // them.
            LivingEntity near = zombieAt(at.m_82520_(1, 0, 0)), far = zombieAt(at.m_82520_(0, 0, 6));
            Launcher.tick(1);
            assertEquals(0.0F, near.m_21223_());
            assertTrue(near.m_21224_() && near.m_213877_(), "killed and removed");
            assertTrue(far.m_6084_(), "out of range lives");
            assertNull(BallLightningRenderer.getBallLightningById(id), "the ball is gone");
            // Only the ball that killed is removed; all the others remain.
            assertEquals(balls.size() - 1, BallLightningRenderer.getActiveBallLightningCount());
        } finally {
            BallLightningRenderer.clearAllBallLightnings();
        }
    }

    @Test
    void aBallKillsOnlyInTheLevelOfItsBolt() throws Exception {
        reset();
        ServerLevel nether = Launcher.load().server().m_129880_(Level.f_46429_);
        try {
            // Strikes bolts until the first ball appears, up to 400 tries.
            for (int i = 0; i < 400 && BallLightningRenderer.getActiveBallLightningCount() == 0; i++) {
                Entity bolt = EntityType.f_20465_.m_20615_(nether);
                bolt.m_6034_(0.5, 70, 10.5);
                nether.m_7967_(bolt);
            }
            Vec3 at = BallLightningRenderer.getAllActiveBallLightnings().values().iterator().next().getPosition();
            // Two zombies share the ball's coordinates but not its level, so only the level
            // decides which one dies.
            LivingEntity here = zombieAt(at), there = EntityType.f_20501_.m_20615_(nether);
            there.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            nether.m_7967_(there);
            Launcher.tick(1);
            assertTrue(here.m_6084_(), "the overworld's zombie at the same spot lives");
            assertTrue(there.m_21224_(), "the nether's is killed");
        } finally {
            BallLightningRenderer.clearAllBallLightnings();
        }
    }

    @Test
    void playersTakeTrueDamageCreativeOnesAndOtherColoursSpareAndAnIdleBallStays() throws Exception {
        ServerPlayer player = reset();
        Vec3 at = new Vec3(0.5, 80, 40.5);
        try {
            String blue = BallLightningRenderer.createBallLightningAtPosition(at, 0xFF0088FF, 0.5F, false, 0, 1200);
            LivingEntity zombie = zombieAt(at);
            Launcher.tick(1);
            assertTrue(zombie.m_6084_(), "only a white ball kills");
            BallLightningRenderer.removeBallLightning(blue);
            // Removes the surviving zombie so the white ball that follows has no mob to kill.
            zombie.m_142467_(Entity.RemovalReason.DISCARDED);

            String white = BallLightningRenderer.createBallLightningAtPosition(at, 0xFFFFFFFF, 0.5F, false, 0, 1200);
            player.m_143403_(GameType.CREATIVE);
            player.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
            Launcher.tick(1);
            assertEquals(player.m_21233_(), player.m_21223_(), "a creative player is passed by");
            assertNotNull(BallLightningRenderer.getBallLightningById(white), "a ball that killed nothing stays");

            // Clearing and recreating gives a fresh ball while the player still stands at its
            // spot.
            BallLightningRenderer.clearAllBallLightnings();
            white = BallLightningRenderer.createBallLightningAtPosition(at, 0xFFFFFFFF, 0.5F, false, 0, 1200);
            player.m_143403_(GameType.SURVIVAL);
            Launcher.tick(1);
            // Health reaching exactly 0 shows the damage equals the player's whole max health.
            assertEquals(0.0F, player.m_21223_(), "true damage of the player's whole max health");
            assertNull(BallLightningRenderer.getBallLightningById(white));
        } finally {
            BallLightningRenderer.clearAllBallLightnings();
            // The player died and changed game mode, so the world is reset for the tests after
            // this one.
            reset();
        }
    }
}
