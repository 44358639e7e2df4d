/*
 * Keeps a registry of animated 4D hypercube wireframes, keyed by generated string ids, and draws
 * them on the client. Callers add objects with createTesseract. Each client tick advances every
 * object's six plane angles and its throb phase, and drops any object whose age reaches maxAge. At
 * the AFTER_TRIPWIRE_BLOCKS render stage, the 16 corners of each live object are rotated in 4D,
 * projected to 3D along w, scaled by the current size and emitted as 32 line segments in one
 * buffer per object. The ConcurrentHashMap registry is shared by the tick handler, the render
 * handler and the public add, remove and query methods.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TesseractRenderer {

    /**
     * Ids map to live objects; an entry leaves through removeTesseract, through
     * clearAllTesseracts, or through the tick handler once the object's age reaches maxAge.
     */
    private static final ConcurrentHashMap<String, TesseractObject> activeTesseracts = new ConcurrentHashMap<>();

    /**
     * Shared source for the per-object random speeds, starting angles and throb settings drawn in
     * the TesseractObject constructor.
     */
    private static final Random random = new Random();
    /**
     * Counter behind the ids handed out by createTesseract; it only grows, so an id is not reused
     * after its object is removed.
     */
    private static int nextId = 0;

    /**
     * Corners of the hypercube, every coordinate -1 or 1, filled by the static block below.
     */
    private static final Vector4f[] TESSERACT_VERTICES = new Vector4f[16];
    /**
     * Pairs of indices into TESSERACT_VERTICES, one pair per edge.
     */
    private static final int[][] TESSERACT_EDGES;

    static {

        int index = 0;
        // The w loop is innermost, so index 0 is (-1,-1,-1,-1), index 1 is (-1,-1,-1,1), index 2
        // is (-1,-1,1,-1) and index 15 has every coordinate at 1.
        for (int x = -1; x <= 1; x += 2) {
            for (int y = -1; y <= 1; y += 2) {
                for (int z = -1; z <= 1; z += 2) {
                    for (int w = -1; w <= 1; w += 2) {
                        TESSERACT_VERTICES[index++] = new Vector4f(x, y, z, w);
                    }
                }
            }
        }

        // Two vertices share an edge when they differ in exactly one coordinate
        TESSERACT_EDGES = new int[32][2];
        // Each of the 16 corners has 4 neighbours, which gives 16 * 4 / 2 = 32 edges and exactly
        // fills the 32 rows; j starts at i + 1 so each pair is counted once.
        int edgeIndex = 0;

        for (int i = 0; i < 16; i++) {
            for (int j = i + 1; j < 16; j++) {
                Vector4f v1 = TESSERACT_VERTICES[i];
                Vector4f v2 = TESSERACT_VERTICES[j];

                int diffCount = 0;
                if (v1.x != v2.x) diffCount++;
                if (v1.y != v2.y) diffCount++;
                if (v1.z != v2.z) diffCount++;
                if (v1.w != v2.w) diffCount++;

                // Corners 0 and 1 differ only in w and become an edge, while corners 0 and 3
                // differ in z and w and do not.
                if (diffCount == 1) {
                    TESSERACT_EDGES[edgeIndex][0] = i;
                    TESSERACT_EDGES[edgeIndex][1] = j;
                    edgeIndex++;
                }
            }
        }
    }

    /**
     * Mutable state of one hypercube. tick advances its rotation angles and throb phase, and the
     * renderer reads its size and alpha curves. The constructor seeds each angle between 0 and
     * 360.
     */
    public static class TesseractObject {
        public Vec3 position;
        public float size;
        public int color;
        public float rotationSpeedXY;
        public float rotationSpeedXZ;
        public float rotationSpeedXW;
        public float rotationSpeedYZ;
        public float rotationSpeedYW;
        public float rotationSpeedZW;
        /**
         * Ticks elapsed since creation; the tick handler drops the object once this reaches
         * maxAge.
         */
        public int age;
        public int maxAge;

        public float rotationXY = 0;
        public float rotationXZ = 0;
        public float rotationXW = 0;
        public float rotationYZ = 0;
        public float rotationYW = 0;
        public float rotationZW = 0;

        public float throbPhase = 0;
        public float throbIntensity = 0.1f;
        public float throbSpeed = 0.3f;

        public float alpha = 0.8f;
        public float projectionDistance = 3.0f;

        /**
         * rotationSpeed is the angle step per tick, and maxAge is the lifetime in ticks.
         */
        public TesseractObject(Vec3 position, float size, int color, float rotationSpeed, int maxAge) {
            this.position = position;
            this.size = size;
            this.color = color;
            this.maxAge = maxAge;
            this.age = 0;

            // Each plane gets its own speed between 0.8 and 1.2 times rotationSpeed, so with
            // rotationSpeed 2 the six speeds fall between 1.6 and 2.4 and the planes drift out of
            // step.
            this.rotationSpeedXY = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            this.rotationSpeedXZ = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            this.rotationSpeedXW = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            this.rotationSpeedYZ = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            this.rotationSpeedYW = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            this.rotationSpeedZW = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);

            // Random starting angles keep tesseracts created in the same tick from looking
            // identical.
            this.rotationXY = random.nextFloat() * 360;
            this.rotationXZ = random.nextFloat() * 360;
            this.rotationXW = random.nextFloat() * 360;
            this.rotationYZ = random.nextFloat() * 360;
            this.rotationYW = random.nextFloat() * 360;
            this.rotationZW = random.nextFloat() * 360;

            // Phase in [0, 2pi), amplitude 0.05 to 0.15 and step 0.2 to 0.6 per tick, all feeding
            // the sine in getCurrentSize.
            this.throbPhase = random.nextFloat() * (float) Math.PI * 2;
            this.throbIntensity = 0.05f + random.nextFloat() * 0.1f;
            this.throbSpeed = 0.2f + random.nextFloat() * 0.4f;

            // This is the 4D eye distance, between 3 and 4, used by project4DTo3D. Rotated
            // vertices reach w = -2, so the eye stays at least 1 beyond them.
            this.projectionDistance = 3.0f + random.nextFloat();
        }

        /**
         * With maxAge 0 or less the object is dead from the start, and the first client tick
         * removes it.
         */
        public boolean isAlive() {
            return age < maxAge;
        }

        /**
         * Called once per client tick from onClientTick; renderTesseract adds speed * partialTick
         * on top of these stored angles for motion between ticks.
         */
        public void tick() {
            age++;

            rotationXY += rotationSpeedXY;
            rotationXZ += rotationSpeedXZ;
            rotationXW += rotationSpeedXW;
            rotationYZ += rotationSpeedYZ;
            rotationYW += rotationSpeedYW;
            rotationZW += rotationSpeedZW;

            throbPhase += throbSpeed;
        }

        /**
         * Shrinks linearly over the last 20 ticks: with maxAge 100, age 80 gives 1.0 and age 90
         * gives 0.5. When maxAge is under 20 this branch applies from age 0, so maxAge 10 starts
         * at 0.5.
         */
        private float getSizeScale() {
            if (age >= maxAge - 20) {
                float fadeProgress = (age - (maxAge - 20)) / 20f;
                return 1.0f - fadeProgress;
            }
            return 1.0f;
        }

        /**
         * Before the last 20 ticks, alpha drops linearly towards 70% of its start value. From then
         * on it fades from there to zero. With alpha 0.8 and maxAge 100, age 50 gives 0.68 and age
         * 90 gives 0.292.
         */
        public float getCurrentAlpha() {
            float ageProgress = (float) age / maxAge;

            if (age >= maxAge - 20) {
                float fadeProgress = (age - (maxAge - 20)) / 20f;
                return alpha * (1.0f - ageProgress * 0.3f) * (1.0f - fadeProgress);
            }

            return alpha * (1.0f - ageProgress * 0.3f);
        }

        /**
         * The sine throb scales the size by 1 plus or minus throbIntensity. For example, size 2
         * with intensity 0.1 swings between 1.8 and 2.2 before the end-of-life shrink is applied.
         */
        public float getCurrentSize() {
            float throb = (float) Math.sin(throbPhase) * throbIntensity;
            float baseSize = size * getSizeScale();
            return baseSize * (1.0f + throb);
        }
    }

    /**
     * Builds a 4x4 matrix that mixes only the x and y coordinates and leaves z and w unchanged;
     * the angle is multiplied by 0.017453292F before the two Mth calls. The five builders below
     * follow the same pattern for their own pair of axes.
     */
    private static Matrix4f rotationMatrixXY(float angle) {
        float cos = Mth.m_14089_(angle * 0.017453292F);
        float sin = Mth.m_14031_(angle * 0.017453292F);

        return new Matrix4f(
                cos, -sin, 0, 0,
                sin,  cos, 0, 0,
                0,    0,   1, 0,
                0,    0,   0, 1
        );
    }

    private static Matrix4f rotationMatrixXZ(float angle) {
        float cos = Mth.m_14089_(angle * 0.017453292F);
        float sin = Mth.m_14031_(angle * 0.017453292F);

        return new Matrix4f(
                cos, 0, -sin, 0,
                0,   1,  0,   0,
                sin, 0,  cos, 0,
                0,   0,  0,   1
        );
    }

    /**
     * XW, YW and ZW change each corner's w, and w sets the projection factor, so these planes grow
     * or shrink corners in 3D instead of only turning them.
     */
    private static Matrix4f rotationMatrixXW(float angle) {
        float cos = Mth.m_14089_(angle * 0.017453292F);
        float sin = Mth.m_14031_(angle * 0.017453292F);

        return new Matrix4f(
                cos, 0, 0, -sin,
                0,   1, 0,  0,
                0,   0, 1,  0,
                sin, 0, 0,  cos
        );
    }

    private static Matrix4f rotationMatrixYZ(float angle) {
        float cos = Mth.m_14089_(angle * 0.017453292F);
        float sin = Mth.m_14031_(angle * 0.017453292F);

        return new Matrix4f(
                1, 0, 0, 0,
                0, cos, -sin, 0,
                0, sin,  cos, 0,
                0, 0,    0,   1
        );
    }

    private static Matrix4f rotationMatrixYW(float angle) {
        float cos = Mth.m_14089_(angle * 0.017453292F);
        float sin = Mth.m_14031_(angle * 0.017453292F);

        return new Matrix4f(
                1, 0, 0,  0,
                0, cos, 0, -sin,
                0, 0,   1,  0,
                0, sin, 0,  cos
        );
    }

    private static Matrix4f rotationMatrixZW(float angle) {
        float cos = Mth.m_14089_(angle * 0.017453292F);
        float sin = Mth.m_14031_(angle * 0.017453292F);

        return new Matrix4f(
                1, 0, 0,  0,
                0, 1, 0,  0,
                0, 0, cos, -sin,
                0, 0, sin,  cos
        );
    }

    // Perspective projection along the W axis
    private static Vector3f project4DTo3D(Vector4f point4D, float projectionDistance) {

        // Corners with smaller w are drawn larger: with projectionDistance 3, a corner at w = 1 is
        // scaled by 0.75 and a corner at w = -1 by 1.5.
        float factor = projectionDistance / (projectionDistance + point4D.w);

        return new Vector3f(
                point4D.x * factor,
                point4D.y * factor,
                point4D.z * factor
        );
    }

    /**
     * Registers a new object and returns its id, e.g. tesseract_0 and then tesseract_1; lifetime
     * becomes maxAge in ticks. The caller keeps the id to look up or remove the object before it
     * expires.
     */
    public static String createTesseract(Vec3 position, float size, int color, float rotationSpeed, int lifetime) {
        String id = "tesseract_" + (nextId++);

        TesseractObject tesseract = new TesseractObject(position, size, color, rotationSpeed, lifetime);
        activeTesseracts.put(id, tesseract);

        return id;
    }


    public static void removeTesseract(String id) {
        activeTesseracts.remove(id);
    }

    /**
     * Returns null once the id has expired or been removed.
     */
    public static TesseractObject getTesseractById(String id) {
        return activeTesseracts.get(id);
    }

    /**
     * Returns a snapshot copy of the map. Removing entries from the copy leaves the registry
     * intact, but its TesseractObject values are the same instances the renderer draws.
     */
    public static Map<String, TesseractObject> getAllActiveTesseracts() {
        return new HashMap<>(activeTesseracts);
    }

    public static void clearAllTesseracts() {
        activeTesseracts.clear();
    }

    public static int getActiveTesseractCount() {
        return activeTesseracts.size();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, so each object advances once per tick. A ConcurrentHashMap
        // iterator supports remove while other threads add entries, so expired objects are dropped
        // in the same pass that ages them.
        if (event.phase == TickEvent.Phase.END) {
            Iterator<Map.Entry<String, TesseractObject>> iterator = activeTesseracts.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, TesseractObject> entry = iterator.next();
                TesseractObject tesseract = entry.getValue();

                tesseract.tick();

                if (!tesseract.isAlive()) {
                    iterator.remove();
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws at this one stage only, since the event also fires for other stages within a
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) {
            return;
        }

        if (activeTesseracts.isEmpty()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();

        poseStack.m_85836_();

        Vec3 cameraPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // The pose is offset by the negated camera position, so tesseract positions can be given
        // in world coordinates.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        // Blending lets the per-object alpha show, culling is off, and depth writes are off so
        // translucent lines don't hide one another. Each setting is restored after the loop, and
        // the line width goes back to 1 because renderTesseract raises it to 4.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        for (TesseractObject tesseract : activeTesseracts.values()) {
            renderTesseract(poseStack, tesseract, event.getPartialTick());
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.lineWidth(1.0f);

        poseStack.m_85849_();
    }

    /**
     * Emits one LINES batch per object: each of the 32 edges becomes two vertices, 64 in all, and
     * every vertex shares one color and alpha.
     */
    private static void renderTesseract(PoseStack poseStack, TesseractObject tesseract, float partialTick) {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        RenderSystem.lineWidth(4.0f);
        RenderSystem.setShader(GameRenderer::m_172757_);

        buffer.m_166779_(VertexFormat.Mode.LINES, DefaultVertexFormat.f_166851_);

        poseStack.m_85836_();

        poseStack.m_85837_(
                tesseract.position.f_82479_,
                tesseract.position.f_82480_,
                tesseract.position.f_82481_
        );

        // Adds the fraction of the next tick's step: at partialTick 0.5 and speed 2, a stored
        // angle of 40 is drawn as 41.
        float rotationXY = tesseract.rotationXY + tesseract.rotationSpeedXY * partialTick;
        float rotationXZ = tesseract.rotationXZ + tesseract.rotationSpeedXZ * partialTick;
        float rotationXW = tesseract.rotationXW + tesseract.rotationSpeedXW * partialTick;
        float rotationYZ = tesseract.rotationYZ + tesseract.rotationSpeedYZ * partialTick;
        float rotationYW = tesseract.rotationYW + tesseract.rotationSpeedYW * partialTick;
        float rotationZW = tesseract.rotationZW + tesseract.rotationSpeedZW * partialTick;

        // The matrix is taken after the position offset, so vertices are written relative to the
        // object's position.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Only the low 24 bits of color are used here; alpha comes from getCurrentAlpha, not from
        // the top byte.
        float r = ((tesseract.color >> 16) & 0xFF) / 255.0f;
        float g = ((tesseract.color >> 8) & 0xFF) / 255.0f;
        float b = (tesseract.color & 0xFF) / 255.0f;
        float a = tesseract.getCurrentAlpha();

        float currentSize = tesseract.getCurrentSize();

        for (int[] edge : TESSERACT_EDGES) {
            // The corners are copied because apply4DRotation changes its argument in place, and
            // the shared corner table must keep its values of 1 and -1. Each corner belongs to
            // four edges, so it is rotated and projected four times per frame.
            Vector4f start4D = new Vector4f(TESSERACT_VERTICES[edge[0]]);
            Vector4f end4D = new Vector4f(TESSERACT_VERTICES[edge[1]]);

            apply4DRotation(start4D, rotationXY, rotationXZ, rotationXW,
                    rotationYZ, rotationYW, rotationZW);
            apply4DRotation(end4D, rotationXY, rotationXZ, rotationXW,
                    rotationYZ, rotationYW, rotationZW);

            Vector3f start3D = project4DTo3D(start4D, tesseract.projectionDistance);
            Vector3f end3D = project4DTo3D(end4D, tesseract.projectionDistance);

            // Size is applied after projection, so it scales the whole projected shape uniformly.
            start3D.mul(currentSize);
            end3D.mul(currentSize);

            // The normal field carries the edge's 3D direction, and both ends of the edge use the
            // same value.
            Vector3f normal = new Vector3f(end3D).sub(start3D).normalize();

            buffer.m_252986_(matrix, start3D.x, start3D.y, start3D.z)
                    .m_85950_(r, g, b, a)
                    .m_5601_(normal.x, normal.y, normal.z)
                    .m_5752_();

            buffer.m_252986_(matrix, end3D.x, end3D.y, end3D.z)
                    .m_85950_(r, g, b, a)
                    .m_5601_(normal.x, normal.y, normal.z)
                    .m_5752_();
        }

        tesselator.m_85914_();

        poseStack.m_85849_();
    }

    /**
     * Rotates point in place through six planes in the order XY, XZ, XW, YZ, YW, ZW, each mul
     * replacing point with matrix times point. These rotations don't commute, so reordering the
     * calls changes the resulting pose.
     */
    private static void apply4DRotation(Vector4f point, float xy, float xz, float xw,
                                        float yz, float yw, float zw) {
        Matrix4f rotXY = rotationMatrixXY(xy);
        Matrix4f rotXZ = rotationMatrixXZ(xz);
        Matrix4f rotXW = rotationMatrixXW(xw);
        Matrix4f rotYZ = rotationMatrixYZ(yz);
        Matrix4f rotYW = rotationMatrixYW(yw);
        Matrix4f rotZW = rotationMatrixZW(zw);

        point.mul(rotXY);
        point.mul(rotXZ);
        point.mul(rotXW);
        point.mul(rotYZ);
        point.mul(rotYW);
        point.mul(rotZW);
    }
}
