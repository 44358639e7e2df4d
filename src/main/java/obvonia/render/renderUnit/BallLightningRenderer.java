/*
 * Keeps a registry of floating ball-lightning instances keyed by generated string ids, moves them
 * on each client tick and draws each one as two nested icosahedra during world rendering. The
 * creation methods build an instance, register it under "ball_lightning_" plus a counter, and
 * return the id. The end-of-tick handler advances every ball and refreshes its arcs every second
 * tick. It also cleans up and drops any ball whose age reaches maxAge. Arcs are created and
 * removed through BetterLightningRenderer, and each ball records the ids of the arcs it made so
 * cleanup can remove them. The render handler reads the same shared map each frame and uses age
 * plus the partial tick for smooth spin, pulsing and fading.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * 一个实心球闪电渲染器
 * 每个ID只是一个渲染单位，本体为一个球，时不时飞溅出实体闪电或偏移中心
 */
@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class BallLightningRenderer {

    // 存储所有活跃的球闪电（使用线程安全的ConcurrentHashMap）
    private static final ConcurrentHashMap<String, BallLightning> activeBallLightnings = new ConcurrentHashMap<>();
    /**
     * Shared by every instance and static helper for colors, motion, throb settings, arc counts
     * and arc placement.
     */
    private static final Random random = new Random();
    /**
     * Counter behind every id, used with post-increment, so ids run "ball_lightning_0",
     * "ball_lightning_1" and so on. Removing a ball does not lower it, so ids are not reused.
     */
    private static int nextId = 0;

    // 球闪电颜色预设
    private static final int[] BALL_LIGHTNING_COLORS = {
            0xFF0088FF, // 天蓝色
            0xFFFF7700, // 橙色
            0xFFAA44FF, // 紫色
            0xFFFF3333, // 红色
            0xFFFFFFFF, // 白色
    };

    // 正二十面体顶点
    private static final float PHI = (float) ((1.0 + Math.sqrt(5.0)) / 2.0);
    /**
     * Corners of a regular icosahedron built from the golden ratio. Before the static block runs,
     * (-1, PHI, 0) has length about 1.902; after it runs every corner has length 1, so scaling by
     * a radius puts each corner exactly that far from the center.
     */
    private static final Vector3f[] ICOSAHEDRON_VERTICES = new Vector3f[] {
            new Vector3f(-1, PHI, 0), new Vector3f(1, PHI, 0), new Vector3f(-1, -PHI, 0), new Vector3f(1, -PHI, 0),
            new Vector3f(0, -1, PHI), new Vector3f(0, 1, PHI), new Vector3f(0, -1, -PHI), new Vector3f(0, 1, -PHI),
            new Vector3f(PHI, 0, -1), new Vector3f(PHI, 0, 1), new Vector3f(-PHI, 0, -1), new Vector3f(-PHI, 0, 1)
    };

    /**
     * Twenty triangles, each made of three indices into the vertex array. Culling is disabled
     * while they are drawn, so winding order does not decide which faces show.
     */
    private static final int[][] ICOSAHEDRON_FACES = new int[][] {
            { 0, 11, 5 }, { 0, 5, 1 }, { 0, 1, 7 }, { 0, 7, 10 }, { 0, 10, 11 },
            { 1, 5, 9 }, { 5, 11, 4 }, { 11, 10, 2 }, { 10, 7, 6 }, { 7, 1, 8 },
            { 3, 9, 4 }, { 3, 4, 2 }, { 3, 2, 6 }, { 3, 6, 8 }, { 3, 8, 9 },
            { 4, 9, 5 }, { 2, 4, 11 }, { 6, 2, 10 }, { 8, 6, 7 }, { 9, 8, 1 }
    };

    static {
        // Runs once at class load, before any renderer reads the table. The vectors are normalized
        // in place, so the renderers must copy them before scaling to keep the shared table at
        // unit length.
        for (Vector3f vertex : ICOSAHEDRON_VERTICES) {
            vertex.normalize();
        }
    }


    /**
     * 球闪电实例类
     */
    public static class BallLightning {
        /**
         * World-space center, moved by velocity once per tick. The renderer translates to it after
         * the camera offset has been applied.
         */
        public Vec3 position;
        public Vec3 velocity;
        /**
         * radius sets the size of both shells and, through the constructor, the arc thicknesses.
         * effectRadius sets the half-width of the entity search box and the length of block arcs.
         */
        public float radius;
        public float effectRadius;
        public int color;
        /**
         * The ball is alive while age < maxAge, so maxAge 100 gives 100 ticks. The outer shell's
         * alpha reaches 0 just as the ball expires.
         */
        public int age;
        public int maxAge;
        protected long creationTime;
        protected float rotation;
        protected float rotationSpeed;

        // 脉冲效果参数
        protected float throbPhase = 0;
        /**
         * These defaults are replaced by randomized values in the constructor.
         */
        protected float throbIntensity = 0.1f;
        protected float throbSpeed = 0.3f;

        // 透明度
        protected float innerSphereAlpha = 1.0f;
        protected float outerSphereAlpha = 0.4f;

        // 独立旋转
        protected float icosRotationX = 0;
        protected float icosRotationY = 0;
        protected float icosRotationZ = 0;
        /**
         * Each axis turns by 2 to 5 degrees per unit of time. tick also adds these speeds to the
         * starting angles, and the outer renderer reads both.
         */
        protected float icosRotationSpeedX = 2.0f + random.nextFloat() * 3.0f;
        protected float icosRotationSpeedY = 2.0f + random.nextFloat() * 3.0f;
        protected float icosRotationSpeedZ = 2.0f + random.nextFloat() * 3.0f;

        // 关联的闪电ID列表
        protected final List<String> arcIds = new ArrayList<>();

        // 更新计数器
        protected int lastArcUpdate = 0;
        /**
         * With the value 2, lastArcUpdate counts 1, then 2, then triggers a refresh and resets, so
         * arcs refresh on every second tick.
         */
        protected final int arcUpdateInterval = 2;

        // 闪电参数
        protected float internalArcThickness = 0.05f;
        /**
         * Defaults only: the constructor derives all three thicknesses from radius, and
         * setArcThickness can replace them.
         */
        protected float externalArcThickness = 0.04f;
        protected float blockArcThickness = 0.03f;

        /**
         * Picks a random preset color, starting angles and throb settings. throbIntensity falls in
         * [0.05, 0.15) and throbSpeed in [0.2, 0.6) radians per tick.
         */
        public BallLightning(Vec3 position, Vec3 velocity, float radius, float effectRadius, int maxAge) {
            this.position = position;
            this.velocity = velocity;
            this.radius = radius;
            this.effectRadius = effectRadius;
            this.color = BALL_LIGHTNING_COLORS[random.nextInt(BALL_LIGHTNING_COLORS.length)];
            this.maxAge = maxAge;
            this.age = 0;
            this.creationTime = System.currentTimeMillis();
            this.rotation = random.nextFloat() * 360f;
            this.rotationSpeed = (random.nextFloat() - 0.5f) * 4f;

            this.throbPhase = random.nextFloat() * (float)Math.PI * 2;
            this.throbIntensity = 0.05f + random.nextFloat() * 0.1f;
            this.throbSpeed = 0.2f + random.nextFloat() * 0.4f;

            this.icosRotationX = random.nextFloat() * 360f;
            this.icosRotationY = random.nextFloat() * 360f;
            this.icosRotationZ = random.nextFloat() * 360f;

            // Arc thickness scales with size: radius 0.5 gives 0.05, 0.04 and 0.03 for internal,
            // external and block arcs.
            this.internalArcThickness = radius * 0.1f;
            this.externalArcThickness = radius * 0.08f;
            this.blockArcThickness = radius * 0.06f;
        }

        public boolean isAlive() {
            return age < maxAge;
        }

        /**
         * The ball moves with the current velocity before that velocity is perturbed and clamped,
         * so those changes take effect on the next tick. level may be null; only the entity and
         * block arcs need it.
         */
        public void tick(Level level) {
            age++;

            // A ball whose speed is below 0.01 gets a fresh random velocity with each component in
            // [-0.05, 0.05), so a ball created at rest still drifts.
            if (velocity.m_82553_() < 0.01) {
                velocity = new Vec3(
                        (random.nextDouble() - 0.5) * 0.1,
                        (random.nextDouble() - 0.5) * 0.1,
                        (random.nextDouble() - 0.5) * 0.1
                );
            }

            position = position.m_82549_(velocity);

            // With a 30% chance per tick, each component is nudged by up to ±0.025.
            if (random.nextFloat() < 0.3f) {
                velocity = velocity.m_82520_(
                        (random.nextFloat() - 0.5f) * 0.05,
                        (random.nextFloat() - 0.5f) * 0.05,
                        (random.nextFloat() - 0.5f) * 0.05
                );
            }

            // Caps speed at 0.2 while keeping direction: a speed of 0.4 is scaled by 0.2 / 0.4 =
            // 0.5, giving a length of 0.2.
            double speed = velocity.m_82553_();
            if (speed > 0.2) {
                velocity = velocity.m_82490_(0.2 / speed);
            }

            rotation += rotationSpeed;
            throbPhase += throbSpeed;
            icosRotationX += icosRotationSpeedX;
            icosRotationY += icosRotationSpeedY;
            icosRotationZ += icosRotationSpeedZ;

            lastArcUpdate++;
            if (lastArcUpdate >= arcUpdateInterval) {
                updateArcs(level);
                lastArcUpdate = 0;
            }
        }

        /**
         * First drops ids that BetterLightningRenderer no longer reports, so arcIds lists only
         * arcs that still exist there. New arcs are then added alongside the survivors.
         */
        protected void updateArcs(Level level) {
            arcIds.removeIf(arcId -> !BetterLightningRenderer.hasThickLightning(arcId));
            generateInternalArcs();
            generateExternalArcs(level);
        }

        protected void generateInternalArcs() {
            // Three to five arcs per refresh, with both endpoints inside 80% of the radius.
            int internalArcCount = 3 + random.nextInt(3);

            for (int i = 0; i < internalArcCount; i++) {
                Vec3 start = getRandomPointInSphere(position, radius * 0.8f);
                Vec3 end = getRandomPointInSphere(position, radius * 0.8f);

                // Endpoints closer than 0.3·radius are pushed apart: end is placed 0.6·radius from
                // start along the start-to-end direction. With radius 1, points 0.2 apart end up
                // 0.6 apart.
                if (start.m_82554_(end) < radius * 0.3f) {
                    end = start.m_82549_(end.m_82546_(start).m_82541_().m_82490_(radius * 0.6f));
                }

                // The returned id is kept in arcIds so that cleanup and the next refresh can find
                // this arc.
                String arcId = BetterLightningRenderer.createThickLightning(
                        start, end, 8, 0.3f, color, 4, internalArcThickness);

                arcIds.add(arcId);
            }
        }

        protected void generateExternalArcs(Level level) {
            // Without a level no entity search is possible, so both entity and block arcs are
            // skipped and only internal arcs appear.
            if (level == null) return;

            // Axis-aligned cube with half-width effectRadius around the center. Its corners lie
            // about 1.73 times effectRadius away, so entities somewhat beyond effectRadius can
            // still be picked.
            AABB searchBox = new AABB(
                    position.f_82479_ - effectRadius, position.f_82480_ - effectRadius, position.f_82481_ - effectRadius,
                    position.f_82479_ + effectRadius, position.f_82480_ + effectRadius, position.f_82481_ + effectRadius
            );

            // Every living entity in the box gets its own independent 30% chance of an arc on each
            // refresh.
            List<LivingEntity> nearbyEntities = level.m_45976_(LivingEntity.class, searchBox);

            for (LivingEntity entity : nearbyEntities) {
                if (random.nextFloat() < 0.3f) {
                    // The arc runs from a random point anywhere within the ball's full radius to
                    // the entity's position raised by half its eye height.
                    Vec3 entityPos = entity.m_20182_().m_82520_(0, entity.m_20192_() * 0.5, 0);
                    Vec3 ballPos = position.m_82549_(getRandomPointInSphere(Vec3.f_82478_, radius));

                    String arcId = BetterLightningRenderer.createThickLightning(
                            ballPos, entityPos, 6, 0.4f, color, 3, externalArcThickness);

                    arcIds.add(arcId);
                }
            }

            // Block arcs are generated only from here, so they share the null-level skip above.
            generateBlockArcs(level);
        }

        protected void generateBlockArcs(Level level) {
            // Two to four candidate directions, each kept with a 40% chance, so a refresh adds
            // zero to four block arcs.
            int blockArcCount = 2 + random.nextInt(3);

            for (int i = 0; i < blockArcCount; i++) {
                // The direction is normalized to length 1, so each arc ends exactly effectRadius
                // from the center.
                Vec3 direction = new Vec3(
                        random.nextFloat() - 0.5,
                        random.nextFloat() - 0.5,
                        random.nextFloat() - 0.5
                ).m_82541_();

                Vec3 start = this.position;
                Vec3 end = this.position.m_82549_(direction.m_82490_(effectRadius));

                if (random.nextFloat() < 0.4f) {
                    String arcId = BetterLightningRenderer.createThickLightning(
                            start, end, 4, 0.5f, color, 2, blockArcThickness);

                    arcIds.add(arcId);
                }
            }
        }

        /**
         * Picks a point evenly spread through the sphere's volume. theta is uniform around the
         * axis, and acos(2v − 1) spreads directions evenly over the sphere. The cube root of w
         * keeps the inner region from being oversampled: w = 0.125 gives r = 0.5·sphereRadius,
         * because an eighth of the volume lies inside half the radius. Passing a zero center
         * returns a pure offset.
         */
        protected Vec3 getRandomPointInSphere(Vec3 center, float sphereRadius) {
            double u = random.nextDouble();
            double v = random.nextDouble();
            double w = random.nextDouble();

            double theta = 2 * Math.PI * u;
            double phi = Math.acos(2 * v - 1);
            double r = sphereRadius * Math.cbrt(w);

            double x = r * Math.sin(phi) * Math.cos(theta);
            double y = r * Math.sin(phi) * Math.sin(theta);
            double z = r * Math.cos(phi);

            return center.m_82520_(x, y, z);
        }

        /**
         * Outer shell size is radius times (1 + sin(throbPhase)·throbIntensity). With radius 1 and
         * intensity 0.1 it swings between 0.9 and 1.1.
         */
        public float getThrobbingRadius() {
            float throb = (float)Math.sin(throbPhase) * throbIntensity;
            return radius * (1.0f + throb);
        }

        /**
         * The core sits at 60% of the radius, throbs 70% as strongly, and runs half a radian ahead
         * of the shell. With radius 1 and intensity 0.1 it swings between 0.558 and 0.642.
         */
        public float getInnerThrobbingRadius() {
            float throb = (float)Math.sin(throbPhase + 0.5f) * throbIntensity * 0.7f;
            return radius * 0.6f * (1.0f + throb);
        }

        /**
         * Called both on expiry and on explicit removal, so every recorded arc leaves
         * BetterLightningRenderer along with the ball.
         */
        public void cleanup() {
            for (String arcId : arcIds) {
                BetterLightningRenderer.removeThickLightning(arcId);
            }
            arcIds.clear();
        }

        public int getColor() {
            return color;
        }

        public Vec3 getPosition() {
            return position;
        }

        /**
         * Affects only arcs created on later refreshes, because each arc receives its thickness
         * when it is created.
         */
        public void setArcThickness(float internalThickness, float externalThickness, float blockThickness) {
            this.internalArcThickness = internalThickness;
            this.externalArcThickness = externalThickness;
            this.blockArcThickness = blockThickness;
        }
    }

    /**
     * 扩展类：允许自定义颜色
     */
    private static class CustomBallLightning extends BallLightning {
        public CustomBallLightning(Vec3 position, Vec3 velocity, float radius, float effectRadius, int maxAge, int customColor) {
            super(position, velocity, radius, effectRadius, maxAge);
            // The parent constructor has already drawn a random preset color; this line replaces
            // it with the given color.
            this.color = customColor;
        }
    }


    // ============== 静态工具方法 ==============

    /**
     * 创建新的球闪电
     */
    public static String createBallLightning(Vec3 position, Vec3 velocity, float radius, float effectRadius, int lifetime) {
        String id = "ball_lightning_" + nextId++;
        BallLightning ballLightning = new BallLightning(position, velocity, radius, effectRadius, lifetime);
        activeBallLightnings.put(id, ballLightning);
        return id;
    }

    /**
     * 创建指定位置和颜色的球闪电，支持偏移
     * @param position 强制位置
     * @param shouldOffset 是否偏移位置
     * @param offsetSpeed 偏移的强度
     */
    public static String createBallLightningAtPosition(Vec3 position, int color, float size,
                                                       boolean shouldOffset, float offsetSpeed, int lifetime) {
        // Velocity stays zero unless offsetting is requested. tick gives a near-still ball a small
        // random velocity, so even with shouldOffset false the ball drifts.
        Vec3 velocity = Vec3.f_82478_;
        if (shouldOffset) {
            // Each component falls in [-offsetSpeed, offsetSpeed), so offsetSpeed 0.05 moves at
            // most 0.05 per axis per tick at the start.
            double offsetX = (random.nextDouble() - 0.5) * 2.0 * offsetSpeed;
            double offsetY = (random.nextDouble() - 0.5) * 2.0 * offsetSpeed;
            double offsetZ = (random.nextDouble() - 0.5) * 2.0 * offsetSpeed;
            velocity = new Vec3(offsetX, offsetY, offsetZ);
        }

        // Arc reach is three times the size, so size 0.5 gives an effectRadius of 1.5.
        float effectRadius = size * 3.0f;
        String id = "ball_lightning_" + nextId++;
        BallLightning ballLightning = new CustomBallLightning(position, velocity, size, effectRadius, lifetime, color);
        activeBallLightnings.put(id, ballLightning);
        return id;
    }

    /**
     * 创建球闪电并指定粗细
     */
    public static String createBallLightningWithThickness(Vec3 position, Vec3 velocity, float radius,
                                                          float effectRadius, int lifetime,
                                                          float internalArcThickness,
                                                          float externalArcThickness,
                                                          float blockArcThickness) {
        String id = "ball_lightning_" + nextId++;
        BallLightning ballLightning = new BallLightning(position, velocity, radius, effectRadius, lifetime);
        // Thickness is set before registration, so the first arc refresh already uses the given
        // values.
        ballLightning.setArcThickness(internalArcThickness, externalArcThickness, blockArcThickness);
        activeBallLightnings.put(id, ballLightning);
        return id;
    }

    /**
     * 移除球闪电
     */
    public static void removeBallLightning(String id) {
        // An unknown id does nothing. A known ball has its arcs cleaned up before its entry is
        // removed.
        BallLightning ballLightning = activeBallLightnings.get(id);
        if (ballLightning != null) {
            ballLightning.cleanup();
        }
        activeBallLightnings.remove(id);
    }

    /**
     * 获取球闪电定义对象
     */
    public static BallLightning getBallLightningById(String id) {
        return activeBallLightnings.get(id);
    }

    /**
     * 获取所有活跃的球闪电
     */
    public static Map<String, BallLightning> getAllActiveBallLightnings() {
        // Returns a snapshot: adding or removing entries in the copy leaves the registry
        // unchanged, but the BallLightning values are the same objects the tick and render
        // handlers use.
        return new HashMap<>(activeBallLightnings);
    }


    // ============== 渲染逻辑 ==============

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase does work, so each ball advances once per client tick.
        if (event.phase == TickEvent.Phase.END) {
            // 不在世界中时 level 为 null，tick 内部会跳过依赖世界的部分
            Level level = Minecraft.m_91087_().f_91073_;
            // 使用迭代器安全删除，ConcurrentHashMap本身也是线程安全的
            Iterator<Map.Entry<String, BallLightning>> iterator = activeBallLightnings.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BallLightning> entry = iterator.next();
                BallLightning ballLightning = entry.getValue();
                ballLightning.tick(level);

                // Expired balls release their arcs and are removed through the iterator, which the
                // concurrent map allows during iteration.
                if (!ballLightning.isAlive()) {
                    ballLightning.cleanup();
                    iterator.remove();
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing happens in this single stage, so each ball is drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) {
            return;
        }

        if (activeBallLightnings.isEmpty()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();

        // Vertices are given in world coordinates; translating by the negative camera position
        // makes them relative to the camera.
        Vec3 cameraPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        // Blending shows the translucent shell, disabling culling shows both sides of each
        // triangle, and turning off depth writes keeps shells from hiding one another. All three
        // are restored after the loop.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        // 渲染所有球闪电
        for (BallLightning ballLightning : activeBallLightnings.values()) {
            // The opaque core is drawn first, with the translucent shell over it.
            renderInnerSolidIcosahedron(poseStack, ballLightning, event.getPartialTick());
            renderOuterIcosahedron(poseStack, ballLightning, event.getPartialTick());
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    /**
     * 渲染内部实心正二十面体
     */
    private static void renderInnerSolidIcosahedron(PoseStack poseStack, BallLightning ballLightning, float partialTick) {
        // Starts one batch of triangles with position and color per ball. The tesselator call at
        // the end of the method draws the batch.
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        RenderSystem.setShader(GameRenderer::m_172811_);
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        poseStack.m_85836_();
        poseStack.m_85837_(ballLightning.position.f_82479_, ballLightning.position.f_82480_, ballLightning.position.f_82481_);

        // time is age plus partialTick scaled by 0.05, so age 20 gives 1.0 and the core is turned
        // 2 degrees about one axis and 1.5 about another.
        float time = (ballLightning.age + partialTick) * 0.05f;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 2.0f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(time * 1.5f));

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // Unpacks the RGB bytes: 0xFF0088FF gives r 0, g 136/255 ≈ 0.53 and b 1.0. The core is
        // always drawn fully opaque.
        float r = ((ballLightning.color >> 16) & 0xFF) / 255.0f;
        float g = ((ballLightning.color >> 8) & 0xFF) / 255.0f;
        float b = (ballLightning.color & 0xFF) / 255.0f;
        float alpha = 1.0f;

        // A slow ±10% pulse multiplies the throbbing core radius.
        float pulse = 1.0f + 0.1f * Mth.m_14031_(time * 0.05f);
        float dynamicRadius = ballLightning.getInnerThrobbingRadius() * pulse;

        for (int[] face : ICOSAHEDRON_FACES) {
            // Each unit vertex is copied before scaling so the shared table is not changed.
            Vector3f v1 = new Vector3f(ICOSAHEDRON_VERTICES[face[0]]).mul(dynamicRadius);
            Vector3f v2 = new Vector3f(ICOSAHEDRON_VERTICES[face[1]]).mul(dynamicRadius);
            Vector3f v3 = new Vector3f(ICOSAHEDRON_VERTICES[face[2]]).mul(dynamicRadius);

            buffer.m_252986_(matrix, v1.x(), v1.y(), v1.z()).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_252986_(matrix, v2.x(), v2.y(), v2.z()).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_252986_(matrix, v3.x(), v3.y(), v3.z()).m_85950_(r, g, b, alpha).m_5752_();
        }

        tesselator.m_85914_();
        poseStack.m_85849_();
    }

    /**
     * 渲染外部正二十面体
     */
    private static void renderOuterIcosahedron(PoseStack poseStack, BallLightning ballLightning, float partialTick) {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        RenderSystem.setShader(GameRenderer::m_172811_);
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        poseStack.m_85836_();
        poseStack.m_85837_(ballLightning.position.f_82479_, ballLightning.position.f_82480_, ballLightning.position.f_82481_);

        float time = (ballLightning.age + partialTick) * 0.05f;
        // The shell spins about three axes, each angle being the instance's stored angle plus its
        // speed times time.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(ballLightning.icosRotationX + time * ballLightning.icosRotationSpeedX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(ballLightning.icosRotationY + time * ballLightning.icosRotationSpeedY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(ballLightning.icosRotationZ + time * ballLightning.icosRotationSpeedZ));

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        float r = ((ballLightning.color >> 16) & 0xFF) / 255.0f;
        float g = ((ballLightning.color >> 8) & 0xFF) / 255.0f;
        float b = (ballLightning.color & 0xFF) / 255.0f;

        // 应用衰减
        float ageProgress = (ballLightning.age + partialTick) / ballLightning.maxAge;
        // Alpha fades quadratically from outerSphereAlpha: age 50 of maxAge 100 gives 0.4·(1 −
        // 0.25) = 0.3, falling to 0 at maxAge.
        float finalAlpha = ballLightning.outerSphereAlpha * (1 - ageProgress * ageProgress);

        // A ±5% pulse multiplies the throbbing shell radius.
        float pulse = 1.0f + 0.05f * Mth.m_14031_(time * 0.1f);
        float dynamicRadius = ballLightning.getThrobbingRadius() * pulse;

        for (int[] face : ICOSAHEDRON_FACES) {
            Vector3f v1 = new Vector3f(ICOSAHEDRON_VERTICES[face[0]]).mul(dynamicRadius);
            Vector3f v2 = new Vector3f(ICOSAHEDRON_VERTICES[face[1]]).mul(dynamicRadius);
            Vector3f v3 = new Vector3f(ICOSAHEDRON_VERTICES[face[2]]).mul(dynamicRadius);

            buffer.m_252986_(matrix, v1.x(), v1.y(), v1.z()).m_85950_(r, g, b, finalAlpha).m_5752_();
            buffer.m_252986_(matrix, v2.x(), v2.y(), v2.z()).m_85950_(r, g, b, finalAlpha).m_5752_();
            buffer.m_252986_(matrix, v3.x(), v3.y(), v3.z()).m_85950_(r, g, b, finalAlpha).m_5752_();
        }

        tesselator.m_85914_();
        poseStack.m_85849_();
    }


    // ============== 测试方法 ==============

    public static String testBallLightning(Vec3 position, float size) {
        // Random preset color, drift strength 0.05 and a lifetime of 100 ticks.
        return createBallLightningAtPosition(position,
                BALL_LIGHTNING_COLORS[random.nextInt(BALL_LIGHTNING_COLORS.length)],
                size, true, 0.05f, 100);
    }

    /**
     * 创建分叉球闪电（包含多个分支）
     */
    public static String[] createForkingBallLightning(Vec3 position, float size, int forkCount) {
        // 主球
        String ballId = createBallLightningAtPosition(position,
                BALL_LIGHTNING_COLORS[random.nextInt(BALL_LIGHTNING_COLORS.length)],
                size, true, 0.03f, 80);

        // Thicker arcs than the constructor gives: size 1 yields 0.15, 0.12 and 0.08 instead of
        // 0.1, 0.08 and 0.06.
        BallLightning ball = getBallLightningById(ballId);
        if (ball != null) {
            ball.setArcThickness(size * 0.15f, size * 0.12f, size * 0.08f);
        }

        // 创建分叉
        String[] forkIds = new String[forkCount];
        for (int i = 0; i < forkCount; i++) {
            Vec3 start = position;
            // Before normalizing, the y component falls in [-0.5, 1.5), so forks tend to point
            // upward.
            Vec3 direction = new Vec3(
                    (random.nextFloat() - 0.5f) * 2.0f,
                    (random.nextFloat() - 0.25f) * 2.0f,
                    (random.nextFloat() - 0.5f) * 2.0f
            ).m_82541_();

            // Each fork reaches four times the size from the ball's starting position.
            Vec3 end = start.m_82549_(direction.m_82490_(size * 4.0f));
            // Fork arcs are not added to the ball's arcIds, so removing or expiring the ball
            // leaves them in place; their ids are returned to the caller instead.
            forkIds[i] = BetterLightningRenderer.createThickLightning(
                    start, end, 10, 0.5f,
                    BALL_LIGHTNING_COLORS[random.nextInt(BALL_LIGHTNING_COLORS.length)],
                    8, size * 0.1f);
        }

        // The ball id comes first, followed by the fork ids at indices 1 to forkCount. A forkCount
        // of 0 returns only the ball id.
        String[] allIds = new String[forkCount + 1];
        allIds[0] = ballId;
        System.arraycopy(forkIds, 0, allIds, 1, forkCount);

        return allIds;
    }

    public static int getActiveBallLightningCount() {
        return activeBallLightnings.size();
    }

    /**
     * Releases every ball's arcs, then empties the registry. nextId is not reset, so later ids
     * keep counting up.
     */
    public static void clearAllBallLightnings() {
        for (BallLightning ballLightning : activeBallLightnings.values()) {
            ballLightning.cleanup();
        }
        activeBallLightnings.clear();
    }
}
