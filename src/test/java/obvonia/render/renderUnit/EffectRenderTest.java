/*
 * Checks the mod's visual effects end to end: each test sets up the world, uses an item or spawns
 * entities, advances the game with tick, then inspects the batches left in RenderSystem.DRAWN. The
 * helpers below pick batches by mode, render type and distance from a world point. They first make
 * that point camera-relative, because Minecraft.renderFrame translates every entity by minus the
 * camera position before drawing it. The assertions cover vertex counts, a common radius, alpha,
 * the direction of line normals and how many ticks each effect stays drawn.
 */
package obvonia.render.renderUnit;

import static obvonia.ModWorld.level;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder.Batch;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import obvonia.ModWorld;
import obvonia.register.itemRegister;
import standin.Interact;
import standin.Launcher;

class EffectRenderTest {
    @Test
    void crystalEdgesAreDrawnAtTheBlockThenShrinkAndFade() {
        ServerPlayer p = reset();
        BlockPos pos = new BlockPos(6, 63, 6);
        level().m_7731_(pos, Blocks.f_50259_.m_49966_(), 3);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(itemRegister.VOID_CRYSTAL.get()));
        Interact.useOn(p, InteractionHand.MAIN_HAND, pos);
        Vec3 c = Vec3.m_82512_(pos);
        tick(1);
        // Radius 2 holds the whole shell even at its largest first size, 1.5 × 1.15 = 1.725.
        Batch b = only(VertexFormat.Mode.LINES, c, 2);
        assertEquals(120, b.vertices().size(), "20 faces of three edges");
        assertNormalsAlong(b);
        assertTrue(b.blend() && !b.depthMask() && b.lineWidth() == 6f);
        // At age 1 the radius must lie between 1.275 and 1.725, with alpha 203 ±1.
        assertShell(b, c, 1.5 * 0.85, 1.5 * 1.15, 203);
        // After 89 more ticks, at age 90, the size has halved to 0.75 (0.6375 to 0.8625) and the
        // alpha has dropped to 102.
        tick(89);
        assertShell(only(VertexFormat.Mode.LINES, c, 2), c, 0.75 * 0.85, 0.75 * 1.15, 102);
    }

    @Test
    void shieldFacesAndMattockTesseractAreDrawnUntilTheirLifetimeEnds() throws ReflectiveOperationException {
        ServerPlayer p = reset();
        // Taken before either use, and the shield's centre is measured from it.
        Vec3 at = p.m_20182_();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(itemRegister.VOID_END_SWORD.get()));
        Interact.use(p, InteractionHand.MAIN_HAND);
        BlockPos target = new BlockPos(0, 65, 3);
        // The block must exist before the mattock use, which aims at it.
        level().m_7731_(target, Blocks.f_50069_.m_49966_(), 3);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(itemRegister.VOID_END_MATTOCK.get()));
        // Seeded: these 4D angles once turned a vertex near the projection's pole, far off the block.
        Field random = TesseractRenderer.class.getDeclaredField("random");
        // The field is static, hence get(null), and it is reseeded before the mattock use so the
        // tesseract's angles repeat on every run.
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(9L);
        Interact.use(p, InteractionHand.MAIN_HAND);
        Vec3 t = Vec3.m_82512_(target);
        tick(1);
        // Radius 7 covers the shield at its largest, 6 × 1.15 = 6.9.
        Batch faces = only(VertexFormat.Mode.TRIANGLES, at, 7);
        assertEquals(60, faces.vertices().size(), "20 solid triangles");
        // Expected alpha: 128 / 255 × 0.8 × (1 − 0.003) × 255 ≈ 102.09, which truncates to 102.
        assertShell(faces, at, 6 * 0.85, 6 * 1.15, (int) (0x80 / 255f * 0.8f * (1 - 0.01f * 0.3f) * 255));
        // Only line batches of exactly 120 vertices count as the outline, which leaves out other
        // line batches such as the tesseract's 64 vertices.
        List<Batch> outline = near(VertexFormat.Mode.LINES, at, 7).stream().filter(l -> l.vertices().size() == 120).toList();
        assertEquals(1, outline.size(), "its outline");
        assertNormalsAlong(outline.get(0));
        // 32 edges with two ends each give 64 vertices.
        assertEquals(64, only(VertexFormat.Mode.LINES, t, 3.5).vertices().size(), "the tesseract's 32 edges at the aimed block");
        // For ages 2 to 79, every vertex of the projected tesseract must stay within 3 of the
        // block centre.
        for (int age = 2; age < 80; age++) {
            tick(1);
            assertEquals(1, near(VertexFormat.Mode.LINES, t, 3).size(), "the tesseract stays by its block at age " + age);
        }
        // The alpha is read at age 79; one tick later it must not have risen.
        int alpha = only(VertexFormat.Mode.TRIANGLES, at, 7).vertices().get(0).a;
        tick(1);
        assertTrue(only(VertexFormat.Mode.TRIANGLES, at, 7).vertices().get(0).a <= alpha, "the last 20 ticks fade on from where it was");
        // This brings the count to 80 + 19 = 99 ticks, and the shield is still drawn.
        tick(19);
        assertEquals(1, near(VertexFormat.Mode.TRIANGLES, at, 7).size());
        tick(1);
        assertTrue(near(VertexFormat.Mode.TRIANGLES, at, 7).isEmpty(), "the shield is gone after 100 ticks");
        // 99 more ticks reach 199 with the tesseract still drawn; it is gone at 200.
        tick(99);
        assertEquals(1, near(VertexFormat.Mode.LINES, t, 3.5).size());
        tick(1);
        assertTrue(near(VertexFormat.Mode.LINES, t, 3.5).isEmpty(), "the tesseract is gone after 200 ticks");
        for (Item i : List.of(itemRegister.VOID_END_SWORD.get(), itemRegister.VOID_END_MATTOCK.get())) p.m_36335_().m_41524_(i, 0);
    }

    @Test
    void ballLightningFromAStrikeMovesAgesAndDrawsItselfAndThickArcs() {
        reset();
        // Earlier tests can leave balls in the renderer's static registry. Clearing it makes the
        // count start at 0, so the loop below runs.
        BallLightningRenderer.clearAllBallLightnings();
        ServerLevel level = level();
        // Bolts are spawned one by one until a ball exists, for at most 1000 tries. If none
        // appears, next() on the empty map throws and the test fails.
        for (int i = 0; i < 1000 && BallLightningRenderer.getActiveBallLightningCount() == 0; i++) {
            Entity bolt = EntityType.f_20465_.m_20615_(level);
            bolt.m_6027_(30.5, 64, 30.5);
            level.m_7967_(bolt);
            // Each bolt is removed right after being added, so the only thing left drawn near the
            // spot is the ball it may have produced.
            bolt.m_142467_(Entity.RemovalReason.DISCARDED);
        }
        Map.Entry<String, BallLightningRenderer.BallLightning> e = BallLightningRenderer.getAllActiveBallLightnings().entrySet().iterator().next();
        BallLightningRenderer.BallLightning ball = e.getValue();
        Vec3 start = ball.getPosition();
        tick(1);
        // One tick ages the ball to 1 and moves it, and the checks that follow use its new
        // position.
        assertEquals(1, ball.age);
        assertNotEquals(start, ball.getPosition(), "it drifts each client tick");
        List<Batch> spheres = near(VertexFormat.Mode.TRIANGLES, ball.getPosition(), 1);
        assertEquals(2, spheres.size(), "inner and outer icosahedron");
        for (Batch s : spheres) assertEquals(60, s.vertices().size());
        // This relies on draw order in DRAWN: the inner sphere must be recorded before the outer
        // one.
        assertEquals(255, spheres.get(0).vertices().get(0).a);
        assertEquals(101, spheres.get(1).vertices().get(0).a, "the outer shell at 0.4 alpha");
        tick(1);
        // Each vertex within radius 3 counts on its own, so a batch partly outside still adds its
        // nearby vertices.
        int n = vertices(ARCS, ball.getPosition(), 3);
        // Worked case: 3 inner arcs × 8 segments × 2 ends × 3 strands = 144. A block arc adds 4 ×
        // 2 × 3 = 24, so every total is a multiple of 24.
        assertTrue(n >= 3 * 48 && n % 24 == 0, n + ": 3-5 inner arcs of 8 segments and block arcs of 4, three strands each");
        BallLightningRenderer.removeBallLightning(e.getKey());
        tick(1);
        // A null mode counts every batch, so both the spheres and the arcs must be gone.
        assertEquals(0, count(null, ball.getPosition(), 3), "a removed ball takes its arcs with it");
    }

    @Test
    void bothBallRenderersDropABallAndItsArcsAtTheEndOfItsLife() {
        reset();
        // The points are 41 apart in x and 21 in z, well outside each other's radius 3, so each
        // renderer's output is counted separately.
        Vec3 a = new Vec3(-20.5, 70, 10.5), b = new Vec3(20.5, 70, -10.5);
        // With a drift of 0.05 per tick, each ball moves only 0.25 over five ticks, which keeps it
        // inside the radius of 2 used below.
        BallLightningRenderer.createBallLightning(a, new Vec3(0.05, 0, 0), 0.5f, 1.5f, 6);
        obvonia.unit.renderUnit.BallLightningRenderer.createBallLightning(b, new Vec3(0.05, 0, 0), 0.5f, 1.5f, 6);
        tick(2);
        assertEquals(2, near(VertexFormat.Mode.TRIANGLES, a, 2).size());
        // ARCS needs the render type name "lines"; batches ended through Tesselator carry a null
        // render type and never count.
        assertTrue(vertices(ARCS, a, 3) > 0, "arcs of the newer renderer");
        List<Batch> spheres = near(VertexFormat.Mode.LINES, b, 2);
        assertEquals(2, spheres.size(), "the older renderer's spheres, drawn as lines");
        spheres.forEach(EffectRenderTest::assertNormalsAlong);
        assertTrue(vertices(ARCS, b, 3) > 0, "arcs of the older renderer");
        // This reaches age 5; the balls, created with 6 as the last argument, must still be drawn
        // now and gone one tick later.
        tick(3);
        assertTrue(count(null, a, 3) > 0 && count(null, b, 3) > 0, "still there at age 5");
        tick(1);
        assertEquals(0, count(null, a, 3) + count(null, b, 3), "gone at age 6");
    }

    // Every vertex at one distance (the throbbing size) from the centre, with the given alpha.
    private static void assertShell(Batch b, Vec3 centre, double min, double max, int alpha) {
        // Vertices are camera-relative, so the centre is shifted the same way.
        Vec3 c = centre.m_82546_(cam());
        double r = -1;
        for (Vertex v : b.vertices()) {
            double d = Math.sqrt(sq(v.x - c.f_82479_) + sq(v.y - c.f_82480_) + sq(v.z - c.f_82481_));
            // The first vertex fixes r; every other vertex must match it within 1e-3, with alpha
            // within ±1.
            if (r < 0) r = d;
            assertEquals(r, d, 1e-3);
            assertEquals(alpha, v.a, 1);
        }
        // An empty batch leaves r at -1 and fails here, since every caller passes a positive min.
        assertTrue(r >= min && r <= max, "size " + r);
    }

    // The lines shader widens each segment across its normal, so the normal must run along it.
    private static void assertNormalsAlong(Batch b) {
        // Vertices are read in pairs, one segment per pair, so an odd count ends with an
        // out-of-range index.
        for (int i = 0; i < b.vertices().size(); i += 2) {
            Vertex p = b.vertices().get(i), q = b.vertices().get(i + 1);
            Vec3 d = new Vec3(q.x - p.x, q.y - p.y, q.z - p.z);
            if (d.m_82553_() < 1e-4) continue; // a point, at a sphere's pole
            // The dot product of the unit direction with the normal must be 1, so a reversed
            // normal (−1) or a normal of length 2 fails.
            for (Vertex v : List.of(p, q)) assertEquals(1, d.m_82541_().m_82526_(new Vec3(v.nx, v.ny, v.nz)), 1e-3, "normal of segment " + i / 2);
        }
    }

    // Batches of the mode (any if null) drawn wholly within the radius of a world point.
    private static List<Batch> near(VertexFormat.Mode mode, Vec3 centre, double radius) {
        Vec3 c = centre.m_82546_(cam());
        // Empty batches are left out, because allMatch holds for them vacuously and they would
        // match any point.
        return RenderSystem.DRAWN.stream().filter(b -> (mode == null || b.mode() == mode) && !b.vertices().isEmpty()
                && b.vertices().stream().allMatch(v -> sq(v.x - c.f_82479_) + sq(v.y - c.f_82480_) + sq(v.z - c.f_82481_) <= radius * radius)).toList();
    }

    // The arcs: the lines render type, drawn in pairs of position, colour and normal.
    private static final Predicate<Batch> ARCS = b -> "lines".equals(b.renderType()) && b.mode() == VertexFormat.Mode.LINES;

    // Vertices of batches of the mode (any if null) within the radius of a world point.
    private static int count(VertexFormat.Mode mode, Vec3 centre, double radius) {
        // A null mode matches every batch.
        return vertices(b -> mode == null || b.mode() == mode, centre, radius);
    }

    private static int vertices(Predicate<Batch> which, Vec3 centre, double radius) {
        Vec3 c = centre.m_82546_(cam());
        // Unlike near, a batch can count in part here: only its vertices within the radius are
        // added.
        return (int) RenderSystem.DRAWN.stream().filter(which).flatMap(b -> b.vertices().stream())
                .filter(v -> sq(v.x - c.f_82479_) + sq(v.y - c.f_82480_) + sq(v.z - c.f_82481_) <= radius * radius).count();
    }

    private static Batch only(VertexFormat.Mode mode, Vec3 centre, double radius) {
        List<Batch> found = near(mode, centre, radius);
        // The test fails unless exactly one batch matches, and the message names the mode and the
        // centre.
        assertEquals(1, found.size(), mode + " batches near " + centre);
        return found.get(0);
    }

    private static double sq(double d) {
        return d * d;
    }

    private static Vec3 cam() {
        // renderFrame moves this camera to the player's m_146892_ position each frame.
        return Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
    }

    private static void tick(int n) {
        Launcher.tick(n);
    }

    private static ServerPlayer reset() {
        ServerPlayer p = ModWorld.reset();
        // Both values are set to 0, so each test starts the player from the same values.
        p.m_146922_(0);
        p.m_146926_(0);
        return p;
    }
}
