/*
 * Tests the ender guard boss: its spawn smash, boss bar progress and colour, attack choice by
 * target distance, the landing check of the rush teleport, golem summons at health thresholds and
 * the enrage stage, and a damage limiter that halves, caps, adds invulnerable ticks and blocks
 * healing in combat, along with saving the limiter's values. Every guard comes from guard(), which
 * fixes the random seed before the guard joins the world. The attacks helper and several loops
 * move the guard back to its spot after each tick, so its movement cannot change the distances the
 * tests rely on.
 */
package obvonia.gameContent.entity.VoidEnd;

import static obvonia.ModWorld.level;
import static obvonia.gameContent.entity.VoidEnd.EnderGuard.EnderGuardAnimationManager.BossAnimation.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import obvonia.ModWorld;
import obvonia.gameContent.entity.VoidEnd.EnderGolem.EnderGolemEntity;
import obvonia.gameContent.entity.VoidEnd.EnderGuard.EnderGuardAnimationManager.BossAnimation;
import obvonia.gameContent.entity.VoidEnd.EnderGuard.EnderGuardEntity;
import obvonia.register.entityRegister;
import standin.Launcher;

class EnderGuardEntityTest {
    private static ServerPlayer reset() throws Exception {
        ServerPlayer player = ModWorld.reset();
        player.m_143403_(GameType.CREATIVE); // a target the guard's strikes skip
        return player;
    }

    // A guard with a seeded random source, facing -z, added to the world (which starts its spawn smash).
    private static EnderGuardEntity guard(double x, double z) throws Exception {
        EnderGuardEntity guard = entityRegister.ENDER_GUARD.get().m_20615_(level());
        // The random field is found on Entity by its declared name and set through reflection
        // before the guard is added to the world, so attack picks repeat from run to run.
        Field random = Entity.class.getDeclaredField("f_19796_");
        random.setAccessible(true);
        random.set(guard, RandomSource.m_216335_(13));
        guard.m_7678_(x, 64, z, 180, 0);
        level().m_7967_(guard);
        return guard;
    }

    private static DamageSource hit(ServerPlayer player) {
        return level().m_269111_().m_269075_(player);
    }

    /**
     * Counts ender golems in a fixed box 60 wide around the origin from y 50 to 80. Summoned
     * golems must land inside this box to be counted.
     */
    private static int golems() {
        return level().m_6443_(EnderGolemEntity.class, new AABB(-30, 50, -30, 30, 80, 30), e -> true).size();
    }

    // Ticks with the guard held in place; returns each attack animation as it starts.
    private static List<BossAnimation> attacks(EnderGuardEntity guard, int ticks, double x, double z) {
        List<BossAnimation> started = new ArrayList<>();
        BossAnimation last = guard.getAnimationManager().getCurrentAnimation();
        for (int t = 0; t < ticks; t++) {
            Launcher.tick(1);
            // now is null while the manager is idle, so a busy state after an idle tick or after a
            // different animation counts as a start. The same animation played twice with no idle
            // tick between is counted once.
            BossAnimation now = guard.getAnimationManager().isBusy() ? guard.getAnimationManager().getCurrentAnimation() : null;
            if (now != null && now != last) started.add(now);
            last = now;
            // The guard is moved back after every tick, which keeps its distance to the target
            // fixed.
            guard.m_6027_(x, 64, z);
        }
        return started;
    }

    @Test
    void spawnSmashStrikesAroundItAndTheBossBarFollowsItsHealth() throws Exception {
        ServerPlayer player = reset();
        EnderGuardEntity guard = guard(0.5, 6.5);
        Zombie inReach = EntityType.f_20501_.m_20615_(level());
        inReach.m_6027_(0.5, 64, 8.5);
        level().m_7967_(inReach);
        // After twelve ticks the zombie 2 blocks away is still untouched, and the thirteenth tick
        // brings the smash.
        Launcher.tick(12);
        assertEquals(20, inReach.m_21223_());
        assertEquals("spawn", guard.getAnimatableInstanceCache().getManagerForId(0).getAnimationControllers().get("spawn").getTriggeredAnimationName());
        BossEvent bar = guard.getBossEvent();
        assertTrue(guard.getBossEvent().m_8324_().contains(player));
        // At full health the bar's progress is 1.0 and its colour is red.
        assertEquals(1.0f, bar.m_142717_());
        assertEquals(BossEvent.BossBarColor.RED, bar.m_18862_());
        Launcher.tick(1);
        assertEquals(0, inReach.m_21223_(), "spawn smash lands on key frame 13");

        // Each hit of 20 is halved to 10, and the cap of a twentieth of 200 is also 10. The 16
        // ticks after each hit clear the invulnerable window, so six hits give 200 - 60 = 140,
        // which is progress 0.7 and a purple bar.
        for (int i = 0; i < 6; i++) {
            guard.m_6469_(hit(player), 20);
            Launcher.tick(16);
        }
        assertEquals(140, guard.m_21223_(), 1e-4);
        assertEquals(0.7f, bar.m_142717_(), 1e-6);
        assertEquals(BossEvent.BossBarColor.PURPLE, bar.m_18862_());
        // Moving the player 100 blocks away removes it from the bar's players on the next tick.
        player.m_6027_(100.5, 64, 0.5);
        Launcher.tick(1);
        assertFalse(guard.getBossEvent().m_8324_().contains(player), "out of sight");
    }

    @Test
    void attacksAreChosenByTheTargetsDistance() throws Exception {
        // Expected animations by distance: the close attacks at 2, the two super moves at 4, and
        // only the super move teleport at 8.
        Map<Double, Set<BossAnimation>> expected = Map.of(2.0, EnumSet.of(DO_HURT_COMBO, DO_HURT2, SPAWN_SMASH, JUMP),
                4.0, EnumSet.of(SUPER_MOVE_TELEPORT, SUPER_MOVE_PUNCH), 8.0, EnumSet.of(SUPER_MOVE_TELEPORT));
        for (double distance : new double[] {2, 4, 8}) {
            ServerPlayer player = reset();
            EnderGuardEntity guard = guard(0.5, 0.5 + distance);
            guard.m_6710_(player);
            Launcher.tick(20); // the spawn smash
            boolean dashed = false, teleported = false;
            Set<BossAnimation> seen = EnumSet.noneOf(BossAnimation.class);
            // Over 450 ticks the guard is held at its distance, so the set gathers every animation
            // chosen there, and the two flags record whether a dash or a teleport ever happened.
            for (int t = 0; t < 450; t++) {
                Launcher.tick(1);
                dashed |= guard.isDashing();
                teleported |= guard.m_20189_() < 0; // behind the player, who looks along +z
                if (guard.getAnimationManager().isBusy()) seen.add(guard.getAnimationManager().getCurrentAnimation());
                guard.m_6027_(0.5, 64, 0.5 + distance);
            }
            assertEquals(expected.get(distance), seen, "at " + distance);
            // A dash is expected only beyond 5 and the rush teleport only beyond 3, so 2 gets
            // neither, 4 gets the teleport and 8 gets both.
            assertEquals(distance > 5, dashed, "dash at " + distance);
            assertEquals(distance > 3, teleported, "rush teleport at " + distance);
        }
    }

    @Test
    void theRushTeleportChecksTheBlocksItLandsInAtNegativeCoordinates() throws Exception {
        ServerPlayer player = reset();
        player.m_6027_(-0.5, 64, 0.5);
        // The wall fills block column x 0 from z -4 to -1, two blocks high. The player at x -0.5
        // is in column -1 because negative coordinates floor downward, so the guard can only land
        // behind the player in that free column.
        for (int z = -4; z <= -1; z++) for (int y = 64; y <= 65; y++) level().m_7731_(new BlockPos(0, y, z), Blocks.f_50069_.m_49966_(), 3);
        EnderGuardEntity guard = guard(-0.5, 4.5);
        guard.m_6710_(player);
        Launcher.tick(20);
        // The loop runs until the guard is behind the player (z below 0) or 450 ticks pass. It
        // moves the guard back only while it is still in front, so the teleported position stays
        // for the asserts.
        for (int t = 0; t < 450 && guard.m_20189_() > 0; t++) {
            Launcher.tick(1);
            if (guard.m_20189_() > 0) guard.m_6027_(-0.5, 64, 4.5);
        }
        assertTrue(guard.m_20189_() < 0, "behind the player, in the free column x -1 beside the wall at x 0");
        assertEquals(-0.5, guard.m_20185_(), 1e-9);
    }

    @Test
    void summonsThreeGolemsAt75And50And25PercentAndEnragesBelow30() throws Exception {
        ServerPlayer player = reset();
        EnderGuardEntity guard = guard(0.5, 8.5);
        guard.m_6710_(player);
        // With 10 lost per hit from 200, the stops are reached exactly at 110, 90 and 50. These
        // lie just past 150, 100 and 50 (75, 50 and 25 percent), and each crossing is expected to
        // add three golems, for 3, 6 and 9 in total.
        int[] stops = {110, 90, 50};
        int[] expectedGolems = {3, 6, 9};
        BossEvent.BossBarColor[] colours = {BossEvent.BossBarColor.PURPLE, BossEvent.BossBarColor.PINK, BossEvent.BossBarColor.PINK};
        for (int stage = 0; stage < 3; stage++) {
            while (guard.m_21223_() > stops[stage]) {
                guard.m_6469_(hit(player), 20);
                List<BossAnimation> started = attacks(guard, 16, 0.5, 8.5);
                // During the hitting, no 16-tick window may start the jump or combo attacks, which
                // the test takes as the sign of enrage.
                assertFalse(started.contains(JUMP) || started.contains(DO_HURT_COMBO), "no enrage at " + guard.m_21223_());
            }
            attacks(guard, 120, 0.5, 8.5);
            assertEquals(expectedGolems[stage], golems(), "golems at " + guard.m_21223_());
            assertEquals(colours[stage], guard.getBossEvent().m_18862_());
        }
        // At 50, below 30 percent of 200 (60), 1200 ticks must show an enrage attack or more than
        // nine golems.
        List<BossAnimation> enraged = attacks(guard, 1200, 0.5, 8.5);
        assertTrue(enraged.contains(JUMP) || enraged.contains(DO_HURT_COMBO) || golems() > 9, "enraged at " + guard.m_21223_() + ": " + enraged);
        // One more hit of 10 brings it to 40, which is 20 percent, and the bar turns yellow.
        guard.m_6469_(hit(player), 20);
        Launcher.tick(1);
        assertEquals(BossEvent.BossBarColor.YELLOW, guard.getBossEvent().m_18862_(), "under 25 %");
    }

    @Test
    void damageLimiterResistsCapsAndBlocksHealingInCombat() throws Exception {
        ServerPlayer player = reset();
        EnderGuardEntity guard = guard(-10.5, -10.5);
        // m_6469_ halves and caps; the hurt's own health write is not halved again.
        assertTrue(guard.m_6469_(hit(player), 8));
        // The 8 damage is halved to 4: 200 - 4 = 196.
        assertEquals(196, guard.m_21223_(), 1e-4, "halved once");
        // A second hit right away is refused. After 14 more ticks it is still inside the 15-tick
        // window, and the following tick opens it.
        assertFalse(guard.m_6469_(hit(player), 8));
        Launcher.tick(14);
        assertFalse(guard.m_6469_(hit(player), 8), "15 invulnerable ticks");
        Launcher.tick(1);
        // The 100 damage is halved to 50, then capped at 10 (a twentieth of 200), so 196 - 10 =
        // 186.
        assertTrue(guard.m_6469_(hit(player), 100));
        assertEquals(186, guard.m_21223_(), 1e-4, "halved, then capped at a twentieth of max health");
        Launcher.tick(16);
        // Going from 186 to 185.5 is a drop of 0.5, which is under 1, the 0.5 percent of 200, so
        // the write is ignored.
        guard.m_21153_(185.5f);
        assertEquals(186, guard.m_21223_(), 1e-4, "a drop under 0.5 % of max health is ignored");
        // A write of 100 is a drop of 86. It is halved to 43 and capped at 10, leaving 176.
        guard.m_21153_(100);
        assertEquals(176, guard.m_21223_(), 1e-4, "direct lowering halved and capped");
        // Only 16 ticks have passed since the last hit, so the guard is still in combat and
        // healing 10 has no effect. After 200 more ticks the same heal reaches 186.
        guard.m_5634_(10);
        assertEquals(176, guard.m_21223_(), 1e-4, "no healing in combat");
        Launcher.tick(200);
        guard.m_5634_(10);
        assertEquals(186, guard.m_21223_(), 1e-4);
    }

    @Test
    void limiterValuesAreSavedAndLoaded() throws Exception {
        ServerPlayer player = reset();
        EnderGuardEntity saved = guard(10.5, -10.5);
        CompoundTag tag = new CompoundTag();
        saved.m_7380_(tag);
        // A fresh guard saves 20 minimum hits, which matches the cap of a twentieth of max health.
        assertEquals(20, tag.m_128451_("MinHitsToKill"));
        // Before loading, the tag is given 40 minimum hits, resistance 1, a 30-tick window, a last
        // hurt time 1000 ticks in the past (so the guard loads out of combat) and health 150.
        tag.m_128405_("MinHitsToKill", 40);
        tag.m_128350_("DamageResistance", 1);
        tag.m_128405_("InvulnerableDuration", 30);
        tag.m_128356_("LastHurtTime", level().m_46467_() - 1000);
        tag.m_128350_("Health", 150);
        // The first guard is discarded, so only the loaded guard is in the world when it is hit.
        saved.m_142687_(Entity.RemovalReason.DISCARDED);
        EnderGuardEntity loaded = guard(10.5, -10.5);
        loaded.m_7378_(tag);
        assertEquals(150, loaded.m_21223_(), 1e-4, "saved health restored as it was");
        assertFalse(loaded.isInCombat());
        assertTrue(loaded.m_6469_(hit(player), 12));
        // With resistance 1 the 12 is not halved, but it is capped at a fortieth of 200, which is
        // 5, leaving 145.
        assertEquals(145, loaded.m_21223_(), 1e-4, "resistance 1, cap of a fortieth");
        Launcher.tick(20);
        // After 20 ticks the 30-tick window still holds. Ten more ticks open it, and the 2 lands
        // whole: 145 - 2 = 143.
        assertFalse(loaded.m_6469_(hit(player), 2), "30 invulnerable ticks");
        Launcher.tick(10);
        assertTrue(loaded.m_6469_(hit(player), 2));
        assertEquals(143, loaded.m_21223_(), 1e-4);
        // An empty tag has no saved hurt time, so the loaded guard counts as freshly hurt and
        // therefore in combat.
        loaded.m_7378_(new CompoundTag());
        assertTrue(loaded.isInCombat(), "no saved time: freshly hurt");
    }
}
