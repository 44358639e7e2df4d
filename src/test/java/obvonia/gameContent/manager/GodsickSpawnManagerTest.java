/*
 * Checks godsick spawning driven by the conversion-points phase. Phase 1 at night spawns the six
 * phase-one types on the stone floor between 10 and 24 blocks from the player. Phase 0, phase 2,
 * daylight, or doMobSpawning off spawns nothing. A type at its cap of 10 near any player gets no
 * more, while other types keep spawning. runInPhase sets the phase, seeds the level random with
 * 42, sets the time, ticks, and records each godsick entity by registry name. It puts the phase
 * back to 0 and restores the random in finally.
 */
package obvonia.gameContent.manager;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import standin.Launcher;

import obvonia.ModWorld;
import obvonia.gameContent.data.conversionPointsData.ConversionPointsDataManager;
import obvonia.register.entityRegister;

class GodsickSpawnManagerTest {
    private static final AABB ALL = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);

    private static ServerLevel reset() throws Exception {
        ModWorld.reset();
        return Launcher.load().server().m_129783_();
    }

    /** Ticks the world one tick at a time, recording where each new godsick mob stands when it appears. */
    private static Map<Entity, BlockPos> runInPhase(int phase, long dayTime, int ticks) throws Exception {
        ServerLevel level = Launcher.load().server().m_129783_();
        ConversionPointsDataManager data = ConversionPointsDataManager.get(level);
        Field rnd = Level.class.getField("f_46441_");
        rnd.setAccessible(true);
        RandomSource old = level.f_46441_;
        rnd.set(level, RandomSource.m_216335_(42L));
        level.m_8615_(dayTime);
        Map<Entity, BlockPos> seen = new HashMap<>();
        try {
            data.setPhase(level, phase);
            for (int i = 0; i < ticks; i++) {
                Launcher.tick(1);
                // Scans every entity in the world and keeps those whose registry name starts with
                // obvonia:godsick_, whatever their type.
                for (Entity e : level.m_45933_(null, ALL))
                    if (String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())).startsWith("obvonia:godsick_")) seen.putIfAbsent(e, e.m_20183_());
            }
        } finally {
            data.setPhase(level, 0);
            rnd.set(level, old);
        }
        return seen;
    }

    @Test
    void phaseOneSpawnsGodsickMobsInTheDarkAroundThePlayer() throws Exception {
        reset();
        Map<Entity, BlockPos> seen = runInPhase(1, 18000L, 400);
        assertFalse(seen.isEmpty(), "phase 1 at night spawns godsick mobs within 400 ticks");
        Set<EntityType<?>> phaseOne = Set.of(entityRegister.GODSICK_HUSK.get(), entityRegister.GODSICK_ZOMBIE.get(), entityRegister.GODSICK_VILLAGER.get(),
                entityRegister.GODSICK_PIG.get(), entityRegister.GODSICK_SHEEP.get(), entityRegister.GODSICK_COW.get());
        seen.forEach((e, pos) -> {
            assertTrue(phaseOne.contains(e.m_6095_()), e.m_6095_().toString());
            assertEquals(64, pos.m_123342_(), "stands on the stone floor");
            // The block below each spawn must be the stone floor.
            assertSame(Blocks.f_50069_, Launcher.load().server().m_129783_().m_8055_(pos.m_7495_()).m_60734_());
            assertTrue(Math.abs(pos.m_123341_()) <= 24 && Math.abs(pos.m_123343_()) <= 24, "within 24 blocks of the player");
            // Squared distance of at least 100 means 10 blocks or more. For example, (6, 64, 8)
            // gives 36 + 64 = 100 and just passes.
            assertTrue(pos.m_123331_(new BlockPos(0, 64, 0)) >= 100, "not within 10 blocks of the player");
        });
    }

    @Test
    void noSpawnsInOtherPhasesByDaylightOrWithMobSpawningOff() throws Exception {
        reset();
        assertTrue(runInPhase(0, 18000L, 400).isEmpty(), "phase 0");
        assertTrue(runInPhase(2, 18000L, 400).isEmpty(), "phase 2");
        assertTrue(runInPhase(1, 1000L, 400).isEmpty(), "phase 1 by day: sky light 15 is above 7");
        GameRules.BooleanValue rule = Launcher.load().server().m_129783_().m_46469_().m_46170_(GameRules.f_46134_);
        rule.m_46246_(false, null);
        try {
            assertTrue(runInPhase(1, 18000L, 400).isEmpty(), "doMobSpawning off");
        } finally {
            rule.m_46246_(true, null);
        }
    }

    @Test
    void aTypeAtItsCapNearAPlayerGetsNoMore() throws Exception {
        // Runs twice: once with the husks near the only player, and once near a second player
        // while the first stands away.
        for (boolean firstPlayerAway : new boolean[] {false, true}) {
            ServerLevel level = reset();
            Launcher.load().server().players.get(0).m_143403_(GameType.CREATIVE); // so the husks leave the player alive
            if (firstPlayerAway) { // the husks stand near a second player only
                Launcher.load().server().players.get(0).m_6027_(100.5, 64, 0.5);
                level.m_7731_(new BlockPos(100, 63, 0), Blocks.f_50069_.m_49966_(), 3);
                Launcher.load().server().addPlayer().m_143403_(GameType.CREATIVE);
            }
            // Ten husks 3 blocks apart along x from -14.5 to 12.5 at z -14.5, all within 24 blocks
            // of the origin, fill the husk cap before ticking starts.
            for (int i = 0; i < 10; i++) {
                Entity husk = entityRegister.GODSICK_HUSK.get().m_20615_(level);
                husk.m_6034_(-14.5 + 3 * i, 64, -14.5);
                level.m_7967_(husk);
            }
            Map<Entity, BlockPos> seen = runInPhase(1, 18000L, 400);
            // Husks already present are recorded from the first tick, so exactly 10 means none
            // were added beyond the cap.
            assertEquals(10, seen.keySet().stream().filter(e -> e.m_6095_() == entityRegister.GODSICK_HUSK.get()).count(), "no husk beyond the cap of 10, first player away: " + firstPlayerAway);
            // A full husk cap must not block the other phase-one types.
            assertTrue(seen.keySet().stream().anyMatch(e -> e.m_6095_() != entityRegister.GODSICK_HUSK.get()), "other types still spawn");
        }
    }
}
