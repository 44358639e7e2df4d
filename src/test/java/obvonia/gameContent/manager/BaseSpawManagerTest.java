/*
 * Checks the base spawn manager's periodic spawn checks. Ghosts appear on a cave floor around the
 * player, and the cap of three counts ghosts near every player. A config registered on a fresh
 * manager before the first check is kept. Nothing spawns without a low floor or with doMobSpawning
 * off, and a night config spawns only at night. run drives every case: it sets the time of day,
 * optionally lays a stone floor at y 20, ticks, and records where each entity of the type first
 * stands. Tests that replace INSTANCE or edit spawnConfigs restore them in finally.
 */
package obvonia.gameContent.manager;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import obvonia.ModWorld;
import obvonia.gameContent.manager.entitySpawManager.baseSpawManager.BaseSpawManager;
import obvonia.gameContent.manager.entitySpawManager.baseSpawManager.BaseSpawManager.SpawnConfig;
import obvonia.register.entityRegister;
import standin.Launcher;

class BaseSpawManagerTest {
    /**
     * A box spanning the whole world, so every entity of the type is found.
     */
    private static final AABB ALL = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);

    private static ServerLevel reset() throws Exception {
        ModWorld.reset();
        Launcher.load().server().players.get(0).m_143403_(GameType.CREATIVE); // spawned mobs leave the player be
        return Launcher.load().server().m_129783_();
    }

    /** Runs the server, with a stone layer at y 20 under the player if asked, recording where each new entity of the type first stands. */
    private static Map<Entity, BlockPos> run(EntityType<?> type, boolean cave, long dayTime, int ticks) {
        ServerLevel level = Launcher.load().server().m_129783_();
        level.m_8615_(dayTime);
        Map<Entity, BlockPos> seen = new HashMap<>();
        setLayer(level, cave);
        try {
            for (int i = 0; i < ticks; i++) {
                Launcher.tick(1);
                // putIfAbsent keeps the first position, so a mob that later walks or falls still
                // reports where it spawned.
                for (Entity e : level.m_142425_(type, ALL, e -> true)) seen.putIfAbsent(e, e.m_20183_());
            }
        } finally {
            // The floor is always removed, even when a tick throws, so no later run sees a
            // leftover cave.
            setLayer(level, false);
        }
        return seen;
    }

    private static void setLayer(ServerLevel level, boolean stone) {
        // A 49 by 49 square centred on the origin, within 24 blocks of the player.
        for (int x = -24; x <= 24; x++) for (int z = -24; z <= 24; z++)
            level.m_7731_(new BlockPos(x, 20, z), (stone ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_(), 3);
    }

    @Test
    void spawnsGhostsUndergroundAroundThePlayerUpToThree() throws Exception {
        reset();
        Map<Entity, BlockPos> ghosts = run(entityRegister.GHOST_HUMAN.get(), true, 1000L, 200);
        // 200 ticks allow ten checks, so stopping at three shows the cap rather than too few
        // tries.
        assertEquals(3, ghosts.size(), "one a check (every 20 ticks) until 3 are near the player");
        ghosts.values().forEach(pos -> {
            // The stone floor's top is y 20, so a mob standing on it is at y 21.
            assertEquals(21, pos.m_123342_(), "on the cave floor, not the surface");
            assertTrue(Math.abs(pos.m_123341_()) <= 24 && Math.abs(pos.m_123343_()) <= 24, pos.toString());
        });
    }

    @Test
    void theCapOfThreeCountsGhostsNearEveryPlayer() throws Exception {
        ServerLevel level = reset();
        Launcher.load().server().players.get(0).m_6027_(100.5, 64, 0.5); // the first player stands away from the cave
        // Gives the moved player a block to stand on.
        level.m_7731_(new BlockPos(100, 63, 0), Blocks.f_50069_.m_49966_(), 3);
        // The second player appears at the usual spot beside the cave, so ghosts spawn near that
        // player while the first stands away.
        Launcher.load().server().addPlayer().m_143403_(GameType.CREATIVE);
        // Twice the ticks still yields three, so ghosts near any player count toward the cap.
        assertEquals(3, run(entityRegister.GHOST_HUMAN.get(), true, 1000L, 400).size());
    }

    @Test
    void aConfigRegisteredBeforeTheFirstCheckIsKept() throws Exception {
        reset();
        Field instance = BaseSpawManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Object old = instance.get(null);
        Constructor<BaseSpawManager> fresh = BaseSpawManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        instance.set(null, fresh.newInstance()); // as at load, before the first spawn check
        try {
            // Registers a surface zombie config on the fresh manager; three spawns show that the
            // manager kept it.
            BaseSpawManager.getInstance().registerSpawnConfig(new SpawnConfig(EntityType.f_20501_, 1, 3, 1, 1.0F, BaseSpawManager.SpawnLocation.SURFACE, true));
            assertEquals(3, run(EntityType.f_20501_, false, 1000L, 200).size());
        } finally {
            instance.set(null, old);
        }
    }

    @Test
    void noGhostWithoutAnUndergroundFloorOrWithMobSpawningOff() throws Exception {
        reset();
        assertTrue(run(entityRegister.GHOST_HUMAN.get(), false, 18000L, 200).isEmpty(), "the surface floor at y 63 is above the band (at most y 40)");
        GameRules.BooleanValue rule = Launcher.load().server().m_129783_().m_46469_().m_46170_(GameRules.f_46134_);
        // Turns doMobSpawning off for this level.
        rule.m_46246_(false, null);
        try {
            // Even with a cave floor present, the rule alone must stop every spawn.
            assertTrue(run(entityRegister.GHOST_HUMAN.get(), true, 18000L, 200).isEmpty());
        } finally {
            rule.m_46246_(true, null);
        }
    }

    @Test
    void aNightConfigSpawnsOnlyAtNight() throws Exception {
        reset();
        Field f = BaseSpawManager.class.getDeclaredField("spawnConfigs");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") List<SpawnConfig> configs = (List<SpawnConfig>) f.get(BaseSpawManager.getInstance());
        // Registering appends to the manager's live list, so a copy is kept to put the list back
        // afterwards.
        List<SpawnConfig> saved = new ArrayList<>(configs);
        BaseSpawManager.getInstance().registerSpawnConfig(new SpawnConfig(EntityType.f_20501_, 1, 3, 1, 1.0F, BaseSpawManager.SpawnLocation.SURFACE, true,
                BaseSpawManager.SpawnTime.NIGHT, BaseSpawManager.BiomeRestriction.ALL_BIOMES, null, null));
        try {
            assertTrue(run(EntityType.f_20501_, false, 1000L, 200).isEmpty(), "day");
            Map<Entity, BlockPos> zombies = run(EntityType.f_20501_, false, 18000L, 200);
            assertEquals(3, zombies.size(), "night");
            // The surface floor is at y 63, so surface mobs stand at y 64.
            zombies.values().forEach(pos -> assertEquals(64, pos.m_123342_(), "on the surface floor"));
        } finally {
            configs.clear();
            configs.addAll(saved);
        }
    }
}
