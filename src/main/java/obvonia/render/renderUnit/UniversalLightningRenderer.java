/*
 * Keeps a registry of short-lived lightning arcs, keyed by generated string ids, and draws them on
 * the client. The add methods store an arc with preset or caller-chosen segment count, jitter,
 * ARGB color and lifetime, and updateArc can move its ends while it lives. Each client tick ages
 * every arc and drops it at maxAge. At the AFTER_TRIPWIRE_BLOCKS stage, each arc is rebuilt as a
 * fresh random polyline, faded by age and written into one shared buffer that is submitted after
 * all arcs.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class UniversalLightningRenderer {

    private static final ConcurrentHashMap<String, LightningArc> activeArcs = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    /**
     * Shared by every add method, so ids are unique across all presets and never reused.
     */
    private static int nextId = 0;

    /**
     * One arc: endpoints, shape settings, ARGB color and age in ticks, with creationTime driving
     * the flicker timing in renderLightningArc.
     */
    public static class LightningArc {
        public Vec3 start;
        public Vec3 end;
        public int segments;
        public float jitter;
        public int color;
        public int age;
        public int maxAge;
        /**
         * Wall-clock milliseconds at construction, the zero point of the animation clock computed
         * at render time.
         */
        public long creationTime;
        /**
         * Width in blocks; above 0 the arc is drawn as three strands that far apart.
         */
        public float thickness;

        public LightningArc(Vec3 start, Vec3 end, int segments, float jitter, int color, int maxAge) {
            this.start = start;
            this.end = end;
            this.segments = segments;
            this.jitter = jitter;
            this.color = color;
            this.maxAge = maxAge;
            this.age = 0;
            this.creationTime = System.currentTimeMillis();
        }

        public boolean isAlive() {
            return age < maxAge;
        }

        public void tick() {
            age++;
        }
    }

    /**
     * Default preset: 12 segments, jitter 0.3, opaque white, removed after 5 ticks.
     */
    public static String addArc(Vec3 start, Vec3 end) {
        String id = "lightning_" + (nextId++);
        activeArcs.put(id, new LightningArc(start, end, 12, 0.3f, 0xFFFFFFFF, 5));
        return id;
    }

    /**
     * Moves a live arc's ends without touching its age, so it still expires at its original
     * maxAge; an unknown or expired id is ignored.
     */
    public static void updateArc(String id, Vec3 start, Vec3 end) {
        LightningArc arc = activeArcs.get(id);
        if (arc != null) {
            arc.start = start;
            arc.end = end;
        }
    }

    public static void removeArc(String id) {
        activeArcs.remove(id);
    }

    public static boolean hasArc(String arcId) {
        return activeArcs.containsKey(arcId);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Each arc gains one tick in the END phase and is removed in the same pass once age
        // reaches maxAge; the ConcurrentHashMap iterator allows this while other threads add arcs.
        if (event.phase == TickEvent.Phase.END) {
            Iterator<Map.Entry<String, LightningArc>> iterator = activeArcs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, LightningArc> entry = iterator.next();
                LightningArc arc = entry.getValue();

                arc.tick();

                if (!arc.isAlive()) {
                    iterator.remove();
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) {
            return;
        }

        if (activeArcs.isEmpty()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        // Every arc writes through this one buffer source, and the batch for their render type is
        // submitted once after the loop.
        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();

        poseStack.m_85836_();

        Vec3 cameraPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // Offset by the negated camera position, so arc endpoints can be given in world
        // coordinates.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        for (LightningArc arc : activeArcs.values()) {
            renderLightningArc(poseStack, bufferSource, arc, event.getPartialTick());
        }

        bufferSource.m_109912_(RenderType.f_110371_);
        poseStack.m_85849_();
    }

    private static void renderLightningArc(PoseStack poseStack, MultiBufferSource bufferSource, LightningArc arc, float partialTick) {
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.f_110371_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Seconds since creation, used only for the sine-based brightness and jitter pulses;
        // partialTick * 50 adds up to one more tick's worth of milliseconds.
        float time = (System.currentTimeMillis() - arc.creationTime + partialTick * 50f) / 1000f;

        float r = ((arc.color >> 16) & 0xFF) / 255.0f;
        float g = ((arc.color >> 8) & 0xFF) / 255.0f;
        float b = (arc.color & 0xFF) / 255.0f;
        // Unlike in the tesseract renderer, alpha comes from the top byte: 0xFF0088FF gives r 0, g
        // about 0.53, b 1 and a 1.
        float a = ((arc.color >> 24) & 0xFF) / 255.0f;

        float ageProgress = (arc.age + partialTick) / arc.maxAge;
        // Quadratic fade: halfway through its life an arc keeps 0.75 of its alpha, and alpha
        // reaches 0 as age plus partialTick reaches maxAge.
        float finalAlpha = a * (1.0f - ageProgress * ageProgress);

        // Points are regenerated every frame with fresh random offsets, so the arc's shape changes
        // each frame.
        Vec3[] points = generateArcPoints(arc.start, arc.end, arc.segments, arc.jitter, time);

        for (int i = 0; i < points.length - 1; i++) {
            Vec3 start = points[i];
            Vec3 end = points[i + 1];

            // Brightness ripples between 0.8 and 1.0 along the arc and over time.
            float segmentIntensity = 0.9f + 0.1f * (float) Math.sin(time * 10f + i * 0.5f);
            float segmentR = r * segmentIntensity;
            float segmentG = g * segmentIntensity;
            float segmentB = b * segmentIntensity;

            Vec3 segmentDir = end.m_82546_(start).m_82541_();

            // With positive thickness the loop covers strands -1, 0 and 1, and the outer strands
            // sit half the thickness to either side of the middle one; otherwise only strand 0 is
            // drawn. The side vector is built from the segment direction and (0, 1, 0).
            int strands = arc.thickness > 0 ? 1 : 0;
            Vec3 side = segmentDir.m_82537_(new Vec3(0, 1, 0)).m_82490_(arc.thickness * 0.5);
            for (int strand = -strands; strand <= strands; strand++) {
                Vec3 shift = side.m_82490_(strand);
                // Each strand of each segment is two vertices, both using the segment direction as
                // the normal.
                consumer.m_252986_(matrix, (float) (start.f_82479_ + shift.f_82479_), (float) (start.f_82480_ + shift.f_82480_), (float) (start.f_82481_ + shift.f_82481_))
                        .m_85950_(segmentR, segmentG, segmentB, finalAlpha)
                        .m_5601_((float) segmentDir.f_82479_, (float) segmentDir.f_82480_, (float) segmentDir.f_82481_)
                        .m_5752_();

                consumer.m_252986_(matrix, (float) (end.f_82479_ + shift.f_82479_), (float) (end.f_82480_ + shift.f_82480_), (float) (end.f_82481_ + shift.f_82481_))
                        .m_85950_(segmentR, segmentG, segmentB, finalAlpha)
                        .m_5601_((float) segmentDir.f_82479_, (float) segmentDir.f_82480_, (float) segmentDir.f_82481_)
                        .m_5752_();
            }
        }
    }

    /**
     * Returns segments + 1 points, with the ends fixed at start and end and each inner point
     * placed i / segments along the straight line plus a random offset. With segments 12, point 6
     * sits at the midpoint before its offset. With segments 0 the single slot ends up holding end,
     * and the caller draws no line.
     */
    private static Vec3[] generateArcPoints(Vec3 start, Vec3 end, int segments, float jitter, float time) {
        Vec3[] points = new Vec3[segments + 1];
        points[0] = start;
        points[segments] = end;

        Vec3 direction = end.m_82546_(start);

        float segmentLength = 1.0f / segments;

        for (int i = 1; i < segments; i++) {
            float progress = i * segmentLength;

            Vec3 basePoint = start.m_82549_(direction.m_82490_(progress));

            float timeOffset = time * 8.0f + i * 0.5f;
            // The jitter scale swings between 0.7 and 1.3 times jitter over time. Each axis offset
            // then stays within half of that scale either way, so jitter 0.3 allows at most about
            // 0.195 blocks.
            float randomJitter = jitter * (0.7f + 0.6f * (float) Math.sin(timeOffset));

            Vec3 offset = new Vec3(
                    (random.nextFloat() - 0.5f) * randomJitter,
                    (random.nextFloat() - 0.5f) * randomJitter,
                    (random.nextFloat() - 0.5f) * randomJitter
            );

            points[i] = basePoint.m_82549_(offset);
        }

        return points;
    }

    /**
     * The white, blue and red presets differ in segments, jitter, color and lifetime: white is 15
     * segments, 0.4 jitter and 8 ticks; blue is 12, 0.3 and 6 ticks; red is 10, 0.5 and 4 ticks.
     */
    public static String addWhiteArc(Vec3 start, Vec3 end) {
        String id = "lightning_" + (nextId++);
        activeArcs.put(id, new LightningArc(
                start,
                end,
                15,
                0.4f,
                0xFFFFFFFF,
                8
        ));
        return id;
    }

    public static String addBlueArc(Vec3 start, Vec3 end) {
        String id = "lightning_" + (nextId++);
        activeArcs.put(id, new LightningArc(
                start,
                end,
                12,
                0.3f,
                0xFF0088FF,
                6
        ));
        return id;
    }

    public static String addRedArc(Vec3 start, Vec3 end) {
        String id = "lightning_" + (nextId++);
        activeArcs.put(id, new LightningArc(
                start,
                end,
                10,
                0.5f,
                0xFFFF0000,
                4
        ));
        return id;
    }

    /**
     * Adds a white arc from one block above playerPos to a point five blocks along x; does nothing
     * while f_91074_ is null.
     */
    public static void testRender() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            Vec3 playerPos = mc.f_91074_.m_20182_();
            Vec3 start = playerPos.m_82520_(0, 1, 0);
            Vec3 end = playerPos.m_82520_(5, 1, 0);

            addWhiteArc(start, end);
        }
    }

    /**
     * Stores a 10-segment, 0.4-jitter white arc lasting 8 ticks, with thickness left at its field
     * default.
     */
    public static String addThickWhiteArc(Vec3 start, Vec3 end) {
        String id = "lightning_" + (nextId++);

        LightningArc arc = new LightningArc(
                start,
                end,
                10,
                0.4f,
                0xFFFFFFFF,
                8
        );

        activeArcs.put(id, arc);
        return id;
    }

    /**
     * Color is ARGB, so a value whose top byte is zero, such as 0x00FF0000, draws fully
     * transparent.
     */
    public static String addCustomArc(Vec3 start, Vec3 end, int color, int segments, float jitter, int maxAge) {
        String id = "lightning_" + (nextId++);

        LightningArc arc = new LightningArc(
                start,
                end,
                segments,
                jitter,
                color,
                maxAge
        );

        activeArcs.put(id, arc);
        return id;
    }

    /**
     * Forwards to hasArc; the arcs built by createThickLightning live in the same registry under
     * the same kind of id.
     */
    public static boolean hasThickLightning(String id) {
        return hasArc(id);
    }

    public static void removeThickLightning(String id) {
        removeArc(id);
    }

    /**
     * Registers the arc through addCustomArc and then sets thickness on the stored instance, so
     * until that assignment runs the arc sits in the registry with thickness 0.
     */
    public static String createThickLightning(Vec3 start, Vec3 end, int segments, float jitter, int color, int maxAge, float thickness) {
        String id = addCustomArc(start, end, color, segments, jitter, maxAge);
        activeArcs.get(id).thickness = thickness;
        return id;
    }
}
