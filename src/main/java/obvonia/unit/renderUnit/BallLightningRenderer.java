/*
 * Runs client-side ball lightning effects kept in a concurrent map under generated string ids. The
 * END phase of each client tick moves and ages every ball, and every second tick registers fresh
 * arcs with UniversalLightningRenderer: inside the sphere, toward nearby living entities and along
 * random directions. The render-level event draws each ball as a fading wireframe sphere plus a
 * spinning icosahedron outline in camera-relative space. Removing, clearing or expiring a ball
 * calls cleanup, so its tracked arcs are removed from the arc renderer too.
 */
package obvonia.unit.renderUnit;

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
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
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

import obvonia.render.renderUnit.UniversalLightningRenderer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Registered on the Forge bus for the client only, so the static subscriber methods below receive
 * tick and render events without explicit registration.
 */
@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class BallLightningRenderer {

    // 存储所有活跃的球形闪电
    private static final ConcurrentHashMap<String, BallLightning> activeBallLightnings = new ConcurrentHashMap<>();
    /**
     * One shared generator, used by the static factories and by every BallLightning instance for
     * colors, motion jitter, arcs and spin speeds.
     */
    private static final Random random = new Random();
    /**
     * Both factory methods post-increment this to build ids, so the first id is ball_lightning_0
     * and ids are not reused after a ball is removed.
     */
    private static int nextId = 0;

    // 球形闪电颜色数组
    private static final int[] BALL_LIGHTNING_COLORS = {
            0xFF0088FF,  // 蓝色
            0xFFFF7700,  // 橙色
            0xFFAA44FF,  // 紫色
            0xFFFF3333,  // 红色
            0xFFFFFFFF   // 白色
    };

    // 球形闪电内部类
    public static class BallLightning {
        public Vec3 position;      // 位置
        public Vec3 velocity;      // 速度（自由移动）
        public float radius;       // 球体半径
        public float effectRadius; // 影响半径（生成闪电弧的范围）
        public int color;          // 颜色
        public int age;            // 年龄
        public int maxAge;         // 最大生命周期
        protected long creationTime;
        protected float rotation;   // 旋转角度
        protected float rotationSpeed; // 旋转速度

        // 闪电弧生成相关
        protected int lastArcUpdate = 0; // 上次生成闪电弧的时间
        /**
         * tick calls updateArcs once lastArcUpdate reaches this value, so arcs are regenerated on
         * every second tick.
         */
        protected final int arcUpdateInterval = 2; // 闪电弧更新间隔

        // 球体闪烁效果
        protected float throbPhase = 0.0f; // 闪烁相位
        /**
         * These throb defaults are overwritten with randomized values in the constructor.
         */
        protected float throbIntensity = 0.1f; // 闪烁强度 (10%)
        protected float throbSpeed = 0.3f; // 闪烁速度

        // 双层球体渲染相关
        protected float innerSphereAlpha = 0.9f; // 内部球体透明度
        /**
         * Base alphas for the two drawn layers; each frame multiplies them by one minus the square
         * of life progress.
         */
        protected float outerSphereAlpha = 0.4f; // 外部二十面体透明度
        protected float icosRotationX = 0.0f; // 二十面体X轴旋转角度
        protected float icosRotationY = 0.0f; // 二十面体Y轴旋转角度
        protected float icosRotationZ = 0.0f; // 二十面体Z轴旋转角度
        /**
         * Each speed lies between 2 and 5 and is drawn when the instance is created;
         * renderOuterIcosahedron multiplies it by the render time.
         */
        protected float icosRotationSpeedX = 2.0f + random.nextFloat() * 3.0f; // X轴旋转速度
        protected float icosRotationSpeedY = 2.0f + random.nextFloat() * 3.0f; // Y轴旋转速度
        protected float icosRotationSpeedZ = 2.0f + random.nextFloat() * 3.0f; // Z轴旋转速度

        // 闪电弧ID列表
        protected final List<String> arcIds = new ArrayList<>();

        /**
         * Position, velocity, radius, effect radius and lifetime are stored as passed; color,
         * spin, throb phase, throb strength and speed, and the icosahedron start angles are
         * randomized.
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
            this.rotation = random.nextFloat() * 360.0f;
            this.rotationSpeed = (random.nextFloat() - 0.5f) * 4.0f; // -2到2度/帧

            // 初始化闪烁效果
            this.throbPhase = random.nextFloat() * (float)Math.PI * 2.0f; // 随机初始相位
            this.throbIntensity = 0.05f + random.nextFloat() * 0.1f; // 5%-15%的闪烁强度
            this.throbSpeed = 0.2f + random.nextFloat() * 0.4f; // 0.2-0.6的闪烁速度

            // 初始化双层球体渲染
            this.icosRotationX = random.nextFloat() * 360.0f;
            this.icosRotationY = random.nextFloat() * 360.0f;
            this.icosRotationZ = random.nextFloat() * 360.0f;
        }

        /**
         * tick increments age before this check, so a ball with maxAge 3 runs three ticks and is
         * dropped by onClientTick at the end of the third.
         */
        public boolean isAlive() {
            return age < maxAge;
        }

        /**
         * level may be null, which only skips the entity and block arcs; movement, animation and
         * internal arcs still update.
         */
        public void tick(Level level) {
            age++;

            // 更新位置（自由移动）
            if (velocity.length() < 0.01) {
                // 如果速度太小，给一个随机方向
                velocity = new Vec3(
                        (random.nextDouble() - 0.5) * 0.1,
                        (random.nextDouble() - 0.5) * 0.1,
                        (random.nextDouble() - 0.5) * 0.1
                );
            }

            // The position moves by the velocity as it stood before this tick's jitter, so the
            // jitter takes effect from the next tick.
            position = position.add(velocity);

            // 添加一些随机扰动，使移动更有趣
            if (random.nextFloat() < 0.3f) {
                // With a 30% chance, each axis gains an independent change in [-0.025, 0.025).
                velocity = velocity.add(
                        (random.nextFloat() - 0.5f) * 0.05,
                        (random.nextFloat() - 0.5f) * 0.05,
                        (random.nextFloat() - 0.5f) * 0.05
                );
            }

            // 限制速度
            double speed = velocity.length();
            // Rescales to length 0.2 while keeping the direction; for example, (0.3, 0, 0.4) has
            // length 0.5 and becomes (0.12, 0, 0.16).
            if (speed > 0.2) {
                velocity = velocity.scale(0.2 / speed);
            }

            // 更新旋转
            rotation += rotationSpeed;

            // 更新闪烁相位
            throbPhase += throbSpeed;

            // 更新二十面体旋转角度
            icosRotationX += icosRotationSpeedX;
            icosRotationY += icosRotationSpeedY;
            icosRotationZ += icosRotationSpeedZ;

            // 间隔更新闪电弧
            lastArcUpdate++;
            // Resetting after regeneration means that, with interval 2, arcs are generated on
            // ticks 2, 4, 6 and so on of the ball's life.
            if (lastArcUpdate >= arcUpdateInterval) {
                updateArcs(level);
                lastArcUpdate = 0;
            }
        }

        /**
         * Stored ids that UniversalLightningRenderer no longer reports are dropped first. Arcs
         * that still exist stay tracked alongside the new ones, so ids from several rounds can be
         * held at once.
         */
        protected void updateArcs(Level level) {
            // 清理旧的闪电弧
            arcIds.removeIf(arcId -> {
                // 移除闪电弧管理器中已不存在的闪电弧
                return !UniversalLightningRenderer.hasArc(arcId);
            });

            // 生成新的闪电弧
            generateInternalArcs();
            generateExternalArcs(level);
        }

        /**
         * Adds 3 to 5 arcs between random points within 80% of the radius, each registered with
         * this ball's color and the fixed arguments 8, 0.3 and 4.
         */
        protected void generateInternalArcs() {
            // 在球体内部生成内部闪电弧
            int internalArcCount = 3 + random.nextInt(3); // 3-5条内部弧

            for (int i = 0; i < internalArcCount; i++) {
                // 在球体内部随机取两个点
                Vec3 start = getRandomPointInSphere(position, radius * 0.8f);
                Vec3 end = getRandomPointInSphere(position, radius * 0.8f);

                // 确保弧长合理
                if (start.distanceTo(end) < radius * 0.3f) {
                    // An arc shorter than 30% of the radius is stretched from start to 60% of the
                    // radius along the same direction. For example, with radius 1, points 0.2
                    // apart become 0.6 apart, so the end can lie up to 1.4 radii from the center.
                    end = start.add(end.subtract(start).normalize().scale(radius * 0.6f));
                }

                // The returned id is kept so that pruning in updateArcs and cleanup can find this
                // arc later.
                String arcId = UniversalLightningRenderer.addCustomArc(
                        start, end, color, 8, 0.3f, 4);
                arcIds.add(arcId);
            }
        }

        /**
         * The search region is an axis-aligned cube of side 2 × effectRadius centered on the ball,
         * so entities in its corners, up to about 1.73 × effectRadius away, are also found.
         */
        protected void generateExternalArcs(Level level) {
            // Without a loaded client level, no entity or block arcs are created.
            if (level == null) return;

            // 在影响范围内寻找实体和方块
            AABB searchBox = new AABB(
                    position.x - effectRadius, position.y - effectRadius, position.z - effectRadius,
                    position.x + effectRadius, position.y + effectRadius, position.z + effectRadius
            );

            // 寻找需要闪电攻击的实体
            List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class, searchBox);
            // Each living entity found gets an independent 30% chance per round of an arc aimed at
            // half its eye height above its position.
            for (LivingEntity entity : nearbyEntities) {
                // 30%的概率攻击实体
                if (random.nextFloat() < 0.3f) {
                    Vec3 entityPos = entity.position().add(0, entity.getEyeHeight() * 0.5, 0);
                    // 从球体内部随机点发出闪电
                    Vec3 ballPos = position.add(getRandomPointInSphere(Vec3.ZERO, radius));

                    String arcId = UniversalLightningRenderer.addCustomArc(
                            ballPos, entityPos, color, 6, 0.4f, 3);
                    arcIds.add(arcId);
                }
            }

            // 向周围方块方向生成闪电弧
            generateBlockArcs(level);
        }

        /**
         * Rolls 2 to 4 directions and keeps each one with a 40% chance, so a round adds 0 to 4
         * arcs from the center to a point exactly effectRadius away; no block lookups are made.
         */
        protected void generateBlockArcs(Level level) {
            // 随机生成几条闪电弧射向附近的方块
            int blockArcCount = 2 + random.nextInt(3); // 2-4条方块弧

            // Each direction is drawn from the cube around zero and normalized to length 1, so
            // scaling it by effectRadius sets the arc length.
            for (int i = 0; i < blockArcCount; i++) {
                // 随机方向
                Vec3 direction = new Vec3(
                        random.nextFloat() - 0.5,
                        random.nextFloat() - 0.5,
                        random.nextFloat() - 0.5
                ).normalize();

                Vec3 start = position;
                Vec3 end = position.add(direction.scale(effectRadius));

                // 创建闪电弧
                if (random.nextFloat() < 0.4f) { // 40%概率创建闪电弧
                    String arcId = UniversalLightningRenderer.addCustomArc(
                            start, end, color, 4, 0.5f, 2);
                    arcIds.add(arcId);
                }
            }
        }

        /**
         * Samples uniformly inside a ball. theta is a uniform azimuth; acos(2v - 1) makes cos(phi)
         * uniform; and the cube root of w matches volume growing with r cubed. For example, w =
         * 0.125 gives r = sphereRadius / 2.
         */
        protected Vec3 getRandomPointInSphere(Vec3 center, float sphereRadius) {
            // 使用数学公式在球体内均匀分布点
            double u = random.nextDouble();
            double v = random.nextDouble();
            double w = random.nextDouble();

            double theta = 2 * Math.PI * u;
            double phi = Math.acos(2 * v - 1);
            double r = sphereRadius * Math.cbrt(w); // 立方根确保均匀分布

            double x = r * Math.sin(phi) * Math.cos(theta);
            double y = r * Math.sin(phi) * Math.sin(theta);
            double z = r * Math.cos(phi);

            return center.add(x, y, z);
        }

        // 获取球体半径（带闪烁效果）
        public float getThrobbingRadius() {
            // The result swings by ±throbIntensity around radius; with radius 2 and intensity 0.1,
            // it ranges from 1.8 to 2.2.
            float throb = (float)Math.sin(throbPhase) * throbIntensity;
            return radius * (1.0f + throb);
        }

        // 获取内部球体半径（带闪烁效果）
        public float getInnerThrobbingRadius() {
            // Uses 60% of radius, a phase 0.5 rad ahead and 70% of the throb swing; with radius 2
            // and intensity 0.1, it ranges from 1.116 to 1.284.
            float throb = (float)Math.sin(throbPhase + 0.5f) * throbIntensity * 0.7f;
            return radius * 0.6f * (1.0f + throb); // 内部尺寸变化范围更小
        }

        /**
         * Only the arcs are released here; callers remove the ball from the map themselves.
         */
        public void cleanup() {
            // 清理所有关联的闪电弧
            for (String arcId : arcIds) {
                UniversalLightningRenderer.removeArc(arcId);
            }
            arcIds.clear();
        }

        // 获取球体颜色
        public int getColor() {
            return color;
        }

        // 获取球体位置
        public Vec3 getPosition() {
            return position;
        }
    }

    // 公共API方法

    /**
     * 创建一个设定好运动方式与位置之类的球体闪电
     *
     * @param position   球体位置
     * @param velocity   球体速度
     * @param radius     球体半径
     * @param effectRadius 影响半径
     * @param lifetime   生命周期
     * @return 球形闪电ID
     */
    public static String createBallLightning(Vec3 position, Vec3 velocity, float radius, float effectRadius, int lifetime) {
        // The ball takes a random palette color, unlike createBallLightningAtPosition, which
        // supplies its own.
        String id = "ball_lightning_" + nextId++;
        BallLightning ballLightning = new BallLightning(position, velocity, radius, effectRadius, lifetime);
        activeBallLightnings.put(id, ballLightning);
        return id;
    }

    /**
     * 创建一个设定好位置与半径且拥有设定好颜色的球体闪电，并判定是否运动与运动方式。如果要运动，在每个轴上有一个移动方向和移动速度
     *
     * @param position      球体位置
     * @param color         球体颜色
     * @param size          球体大小
     * @param shouldOffset  是否运动
     * @param offsetSpeed   运动速度
     * @param lifetime      生命周期
     * @return 球体闪电ID
     */
    public static String createBallLightningAtPosition(Vec3 position, int color, float size,
                                                       boolean shouldOffset, float offsetSpeed, int lifetime) {
        // 确定速度方向
        Vec3 velocity = Vec3.ZERO;
        // Each component is drawn independently in [-offsetSpeed, offsetSpeed), so the total speed
        // can exceed offsetSpeed before tick caps it at 0.2. When shouldOffset is false, the zero
        // velocity is below the 0.01 threshold and is replaced by a small random one on the first
        // tick.
        if (shouldOffset) {
            // 随机方向，使用设定的速度大小
            double offsetX = (random.nextDouble() - 0.5) * 2 * offsetSpeed;
            double offsetY = (random.nextDouble() - 0.5) * 2 * offsetSpeed;
            double offsetZ = (random.nextDouble() - 0.5) * 2 * offsetSpeed;
            velocity = new Vec3(offsetX, offsetY, offsetZ);
        }

        // 计算影响半径（球体半径的3倍）
        float effectRadius = size * 3.0f;

        String id = "ball_lightning_" + nextId++;
        // CustomBallLightning overwrites the random palette color with the given one.
        BallLightning ballLightning = new CustomBallLightning(position, velocity, size, effectRadius, lifetime, color);
        activeBallLightnings.put(id, ballLightning);
        return id;
    }

    /**
     * 移除球体闪电
     *
     * @param id 需要移除的球形闪电ID
     */
    public static void removeBallLightning(String id) {
        // Cleanup runs before removal so that the ball's arcs are removed from the arc renderer;
        // an unknown id does nothing.
        BallLightning ballLightning = activeBallLightnings.get(id);
        if (ballLightning != null) {
            ballLightning.cleanup();
        }
        activeBallLightnings.remove(id);
    }

    /**
     * 根据ID获取球形闪电
     *
     * @param id 需要获取的球形闪电ID
     * @return 指定ID的球形闪电
     */
    public static BallLightning getBallLightningById(String id) {
        // Returns the live instance, or null when the id is unknown or the ball has already
        // expired.
        return activeBallLightnings.get(id);
    }

    /**
     * 获取所有活跃的球体闪电
     *
     * @return 活跃的球体闪电映射的副本
     */
    public static Map<String, BallLightning> getAllActiveBallLightnings() {
        // Shallow copy: the returned map can be iterated or changed freely, but its BallLightning
        // values are the same live objects.
        return new HashMap<>(activeBallLightnings);
    }

    // 事件处理

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each ball ticks once per client tick.
        if (event.phase == TickEvent.Phase.END) {
            // 更新所有球形闪电
            Iterator<Map.Entry<String, BallLightning>> iterator = activeBallLightnings.entrySet().iterator();
            // Iterator.remove lets expired balls leave the concurrent map during the same pass.
            while (iterator.hasNext()) {
                Map.Entry<String, BallLightning> entry = iterator.next();
                BallLightning ballLightning = entry.getValue();

                // 更新闪电，获取当前Minecraft客户端的Level（可能为空）
                ballLightning.tick(Minecraft.getInstance().level);

                // 移除超时的闪电
                if (!ballLightning.isAlive()) {
                    // Cleanup comes before removal so that an expired ball's arcs do not outlive
                    // it in the arc renderer.
                    ballLightning.cleanup();
                    iterator.remove();
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing happens only in the tripwire-blocks stage, so balls are drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) {
            return;
        }

        if (activeBallLightnings.isEmpty()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();

        poseStack.pushPose();

        // 移动到相机相对位置
        Vec3 cameraPos = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        // Ball positions are world coordinates, so translating by the negated camera position
        // makes the later per-ball translations relative to the camera.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        // 设置渲染状态
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Blending with depth writes off lets the translucent lines overlap without hiding one
        // another. Culling is disabled, and all this state is restored after the loop.
        RenderSystem.depthMask(false);

        // 获取部分刻度（用于平滑动画）
        float partialTick = event.getPartialTick();

        // 渲染所有球形闪电
        for (BallLightning ballLightning : activeBallLightnings.values()) {
            // Each layer is flushed as its own tesselator batch, and the inner sphere is drawn
            // before the icosahedron.
            renderInnerWireframeSphere(poseStack, ballLightning, partialTick);
            renderOuterIcosahedron(poseStack, ballLightning, partialTick);
        }

        // 恢复渲染状态
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.lineWidth(1.0f);

        bufferSource.endBatch(RenderType.lines());
        poseStack.popPose();
    }

    // 正二十面体顶点坐标（单位长度）
    private static final float PHI = (float)((1.0 + Math.sqrt(5.0)) / 2.0); // 黄金分割比例
    /**
     * The 12 vertices are cyclic permutations of (0, ±1, ±PHI). The static block normalizes them
     * to unit length so that scaling by a radius puts them on that sphere.
     */
    private static final Vector3f[] ICOSAHEDRON_VERTICES = {
            new Vector3f(-1, PHI, 0), new Vector3f(1, PHI, 0), new Vector3f(-1, -PHI, 0), new Vector3f(1, -PHI, 0),
            new Vector3f(0, -1, PHI), new Vector3f(0, 1, PHI), new Vector3f(0, -1, -PHI), new Vector3f(0, 1, -PHI),
            new Vector3f(PHI, 0, -1), new Vector3f(PHI, 0, 1), new Vector3f(-PHI, 0, -1), new Vector3f(-PHI, 0, 1)
    };

    // 正二十面体面索引（每个面由3个顶点定义）
    private static final int[][] ICOSAHEDRON_FACES;

    static {
        // 将正二十面体顶点归一化为单位长度
        for (Vector3f vertex : ICOSAHEDRON_VERTICES) {
            vertex.normalize();
        }

        // 正二十面体面索引（20个面，每个面由3个顶点定义）
        ICOSAHEDRON_FACES = new int[][] {
                {0, 11, 5}, {0, 5, 1}, {0, 1, 7}, {0, 7, 10}, {0, 10, 11},
                {1, 5, 9}, {5, 11, 4}, {11, 10, 2}, {10, 7, 6}, {7, 1, 8},
                {3, 9, 4}, {3, 4, 2}, {3, 2, 6}, {3, 6, 8}, {3, 8, 9},
                {4, 9, 5}, {2, 4, 11}, {6, 2, 10}, {8, 6, 7}, {9, 8, 1}
        };
    }

    // 渲染内部线框球体
    private static void renderInnerWireframeSphere(PoseStack poseStack, BallLightning ballLightning, float partialTick) {
        // Each of the 128 × 64 grid cells adds its latitude edge and its meridian edge, giving
        // 16384 segments that together cover the whole sphere.
        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder buffer = tesselator.getBuilder();

        RenderSystem.lineWidth(50.0f);
        RenderSystem.setShader(GameRenderer::getRendertypeLinesShader);
        // LINES mode with a normal per vertex, as the lines shader set above expects.
        buffer.begin(VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL);

        poseStack.pushPose();

        // 移动到球体中心位置
        poseStack.translate(ballLightning.position.x, ballLightning.position.y, ballLightning.position.z);

        // 应用旋转动画
        float time = (ballLightning.age + partialTick) * 0.05f;
        // time grows by 0.05 per tick, so the sphere turns 0.1 degrees per tick about Y and 0.075
        // degrees about X.
        poseStack.mulPose(Axis.YP.rotationDegrees(time * 2.0f));     // 绕Y轴旋转
        poseStack.mulPose(Axis.XP.rotationDegrees(time * 1.5f));     // 绕X轴旋转

        Matrix4f matrix = poseStack.last().pose();

        // 获取球体颜色
        float r = ((ballLightning.getColor() >> 16) & 0xFF) / 255.0f;
        float g = ((ballLightning.getColor() >> 8) & 0xFF) / 255.0f;
        float b = (ballLightning.getColor() & 0xFF) / 255.0f;

        // 计算透明度（随年龄淡出）
        float baseAlpha = ballLightning.innerSphereAlpha;
        float ageProgress = (ballLightning.age + partialTick) / ballLightning.maxAge;
        // The fade is quadratic: at half life the alpha is 0.9 × 0.75 = 0.675, and it reaches 0 at
        // maxAge.
        float finalAlpha = baseAlpha * (1.0f - ageProgress * ageProgress);

        // 添加缓慢脉动效果
        float pulse = 1.0f + 0.1f * Mth.sin(time * 0.05f);

        // time × 0.05 advances 0.0025 rad per tick, so this ±10% pulse takes about 2513 ticks per
        // cycle, on top of the throb.
        float dynamicRadius = ballLightning.getInnerThrobbingRadius() * pulse;

        // 绘制线框样式球体
        int segments = 128; // 经线数量
        int rings = 64;    // 纬线数量

        // 绘制线框球体
        for (int i = 0; i < segments; i++) {
            float theta1 = (float)(i * 2 * Math.PI / segments);
            float theta2 = (float)((i + 1) * 2 * Math.PI / segments);

            for (int j = 0; j < rings; j++) {
                float phi1 = (float)(j * Math.PI / rings);
                float phi2 = (float)((j + 1) * Math.PI / rings);

                // 计算顶点坐标
                float x1 = dynamicRadius * (float)(Math.sin(phi1) * Math.cos(theta1));
                // Spherical coordinates with Y as the pole axis; phi runs from the top pole to the
                // bottom one.
                float y1 = dynamicRadius * (float)(Math.cos(phi1));
                float z1 = dynamicRadius * (float)(Math.sin(phi1) * Math.sin(theta1));

                float x2 = dynamicRadius * (float)(Math.sin(phi1) * Math.cos(theta2));
                float y2 = dynamicRadius * (float)(Math.cos(phi1));
                float z2 = dynamicRadius * (float)(Math.sin(phi1) * Math.sin(theta2));

                float x3 = dynamicRadius * (float)(Math.sin(phi2) * Math.cos(theta1));
                float y3 = dynamicRadius * (float)(Math.cos(phi2));
                float z3 = dynamicRadius * (float)(Math.sin(phi2) * Math.sin(theta1));

                // lines着色器的法线取线段方向（经矩阵变换）
                Vector3f lat = matrix.transformDirection(new Vector3f(x2 - x1, y2 - y1, z2 - z1)).normalize();
                Vector3f mer = matrix.transformDirection(new Vector3f(x3 - x1, y3 - y1, z3 - z1)).normalize();

                // 绘制纬线
                buffer.vertex(matrix, x1, y1, z1)
                        .color(r, g, b, finalAlpha)
                        .normal(lat.x(), lat.y(), lat.z())
                        .endVertex();
                buffer.vertex(matrix, x2, y2, z2)
                        .color(r, g, b, finalAlpha)
                        .normal(lat.x(), lat.y(), lat.z())
                        .endVertex();

                // 绘制经线
                buffer.vertex(matrix, x1, y1, z1)
                        .color(r, g, b, finalAlpha)
                        .normal(mer.x(), mer.y(), mer.z())
                        .endVertex();
                buffer.vertex(matrix, x3, y3, z3)
                        .color(r, g, b, finalAlpha)
                        .normal(mer.x(), mer.y(), mer.z())
                        .endVertex();
            }
        }

        // Ending the tesselator draws this batch at once, with the line width and shader set
        // above, before the pose is popped.
        tesselator.end();
        poseStack.popPose();
    }

    // 渲染外部正二十面体边框
    private static void renderOuterIcosahedron(PoseStack poseStack, BallLightning ballLightning, float partialTick) {
        // Each of the 20 faces contributes its 3 edges, so every one of the 30 edges is drawn
        // twice, 60 segments in all.
        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder buffer = tesselator.getBuilder();

        RenderSystem.lineWidth(8.0f);
        RenderSystem.setShader(GameRenderer::getRendertypeLinesShader);
        buffer.begin(VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL);

        poseStack.pushPose();

        // 移动到球体中心位置
        poseStack.translate(ballLightning.position.x, ballLightning.position.y, ballLightning.position.z);

        // 应用复杂的二十面体旋转动画
        float time = (ballLightning.age + partialTick) * 0.05f;

        // 每个轴使用不同的旋转速度和相位
        poseStack.mulPose(Axis.XP.rotationDegrees(
                ballLightning.icosRotationX + time * ballLightning.icosRotationSpeedX));

        // Each angle is the start angle plus time × speed degrees; for example, speed 4 at 0.05
        // time per tick turns 0.2 degrees per tick. Rotations are applied in X, Y, Z order.
        poseStack.mulPose(Axis.YP.rotationDegrees(
                ballLightning.icosRotationY + time * ballLightning.icosRotationSpeedY));

        poseStack.mulPose(Axis.ZP.rotationDegrees(
                ballLightning.icosRotationZ + time * ballLightning.icosRotationSpeedZ));

        Matrix4f matrix = poseStack.last().pose();

        // 获取球体颜色
        float r = ((ballLightning.getColor() >> 16) & 0xFF) / 255.0f;
        float g = ((ballLightning.getColor() >> 8) & 0xFF) / 255.0f;
        float b = (ballLightning.getColor() & 0xFF) / 255.0f;

        // 计算透明度（随年龄淡出）
        float ageProgress = (ballLightning.age + partialTick) / ballLightning.maxAge;
        // The same quadratic fade as the inner sphere, starting from the lower outer alpha.
        float finalAlpha = ballLightning.outerSphereAlpha * (1.0f - ageProgress * ageProgress);

        // 添加缓慢脉动效果
        float pulse = 1.0f + 0.05f * Mth.sin(time * 0.1f);

        float dynamicRadius = ballLightning.getThrobbingRadius() * pulse;

        // 绘制正二十面体边框
        for (int[] face : ICOSAHEDRON_FACES) {
            // 获取面的三个顶点
            for (int i = 0; i < 3; i++) {
                int startIndex = face[i];
                // (i + 1) % 3 wraps the third vertex back to the first, closing the triangle.
                int endIndex = face[(i + 1) % 3];

                // 计算实际顶点坐标
                Vector3f start = new Vector3f(ICOSAHEDRON_VERTICES[startIndex]).mul(dynamicRadius);
                Vector3f end = new Vector3f(ICOSAHEDRON_VERTICES[endIndex]).mul(dynamicRadius);

                // 法向量取边的方向（经矩阵变换），lines着色器沿它展开线宽
                Vector3f normal = matrix.transformDirection(new Vector3f(end).sub(start)).normalize();

                // 添加顶点
                buffer.vertex(matrix, start.x(), start.y(), start.z())
                        .color(r, g, b, finalAlpha)
                        .normal(normal.x(), normal.y(), normal.z())
                        .endVertex();
                buffer.vertex(matrix, end.x(), end.y(), end.z())
                        .color(r, g, b, finalAlpha)
                        .normal(normal.x(), normal.y(), normal.z())
                        .endVertex();
            }
        }

        tesselator.end();
        poseStack.popPose();
    }

    // 工具方法

    /**
     * 获取活跃的球体闪电数量
     *
     * @return 活跃的球体闪电数量
     */
    public static int getActiveBallLightningCount() {
        // Expired balls leave the map in the same tick they expire, so this counts only balls
        // still alive.
        return activeBallLightnings.size();
    }

    /**
     * 清除所有球形闪电
     */
    public static void clearAllBallLightnings() {
        // Every ball's arcs are removed before the map is emptied.
        for (BallLightning ballLightning : activeBallLightnings.values()) {
            ballLightning.cleanup();
        }
        activeBallLightnings.clear();
    }

    // 自定义球形闪电类
    private static class CustomBallLightning extends BallLightning {
        /**
         * The superclass constructor still draws a random palette color, consuming a random
         * number, before this replaces it.
         */
        public CustomBallLightning(Vec3 position, Vec3 velocity, float radius, float effectRadius, int maxAge, int customColor) {
            super(position, velocity, radius, effectRadius, maxAge);
            this.color = customColor; // 使用自定义颜色
        }
    }
}
