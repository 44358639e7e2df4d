/*
 * Gives every test one loaded game and puts it back in a known state. reset runs before each test:
 * it wipes each server level, lays the floor again and empties the static renderer and item task
 * stores. It then adds a new player that is also set as the client's player, and spawn and tick
 * work on that same game.
 */
package obvonia;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import obvonia.gameContent.data.conversionPointsData.ConversionPointsDataManager;
import obvonia.gameContent.item.modItem.Ghost.GhostCrystal;
import obvonia.gameContent.item.modItem.VoidEnd.VoidCrystal;
import obvonia.gameContent.item.modItem.VoidEnd.VoidEndMattock;
import obvonia.render.renderUnit.BallLightningRenderer;
import obvonia.render.renderUnit.IcosahedronRenderer;
import obvonia.render.renderUnit.SolidIcosahedronRenderer;
import obvonia.render.renderUnit.TesseractRenderer;
import standin.Launcher;

/**
 * The mod loaded once through the launcher, shared by all tests; reset() gives each test the world
 * as the launcher opened it (day time 0, phase 0, a freshly seeded random source, only the stone
 * floor at y 63, no entities, effects or delayed tasks) with a fresh survival player at (0.5, 64, 0.5).
 */
public final class ModWorld {
    /**
     * Passed to m_45933_ with a null excluded entity, so the query returns every entity in the
     * level.
     */
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);

    public static Launcher.Game game() {
        return Launcher.load();
    }

    public static ServerLevel level() {
        return game().server().m_129783_();
    }

    /**
     * Adds a new entity of the type to the overworld, standing on the floor (y 64) and facing +z.
     */
    public static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(level());
        entity.m_7678_(x, 64, z, 0, 0);
        level().m_7967_(entity);
        return entity;
    }

    public static void tick(int ticks) {
        Launcher.tick(ticks);
    }

    public static ServerPlayer reset() {
        for (ServerLevel level : game().server().m_129785_()) {
            // m_142467_ marks removal directly, so an override of m_142687_ that refuses removal
            // cannot keep an entity alive between tests.
            for (Entity entity : level.m_45933_(null, EVERYWHERE)) entity.m_142467_(Entity.RemovalReason.DISCARDED);
            // Empties the live map read by reflection; the floor comes back only after the loop.
            blocks(level).clear();
            set(level, "f_46441_", RandomSource.m_216335_(0));
            level.m_8615_(0);
            ConversionPointsDataManager data = ConversionPointsDataManager.get(level);
            data.setProgress(0);
            data.setPhase(level, 0);
            level.sounds.clear();
            level.particles.clear();
        }
        // This must come after the block clearing above, which would otherwise wipe the floor.
        game().server().layFloor();
        // Cleared first, so the player added below is the only one.
        game().server().players.clear();
        // These renderers and the crystal and mattock tasks keep static state that would otherwise
        // outlive a test; both BallLightningRenderer classes are cleared.
        IcosahedronRenderer.clearAllIcosahedrons();
        SolidIcosahedronRenderer.clearAllSolidIcosahedrons();
        TesseractRenderer.clearAllTesseracts();
        BallLightningRenderer.clearAllBallLightnings();
        obvonia.unit.renderUnit.BallLightningRenderer.clearAllBallLightnings();
        GhostCrystal.clearAllTasks();
        VoidCrystal.clearAllTasks();
        VoidEndMattock.clearAllTasks();
        ServerPlayer player = game().server().addPlayer();
        // Client-side code then sees this same server player object.
        Minecraft.m_91087_().f_91074_ = player;
        return player;
    }

    @SuppressWarnings("unchecked")
    private static Map<BlockPos, BlockState> blocks(Level level) {
        try {
            Field blocks = Level.class.getDeclaredField("blocks");
            blocks.setAccessible(true);
            return (Map<BlockPos, BlockState>) blocks.get(level);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes, by name, only a field declared on Level itself; a subclass field or a wrong name
     * fails with IllegalStateException.
     */
    private static void set(Level level, String field, Object value) {
        try {
            Field f = Level.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(level, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private ModWorld() {
    }
}
