/*
 * Keeps a client-side registry of spinning, pulsing, translucent icosahedra keyed by generated
 * string ids, and draws each one in the world every frame. Callers add, look up and remove shapes
 * through the static methods. onClientTick advances every shape once per tick and drops those
 * whose age has reached their lifetime, while onRenderLevel draws what remains. Both handlers and
 * the API share one ConcurrentHashMap, so entries can be added or removed while a tick or frame is
 * iterating over it. Each shape is built from twelve unit-length vertices derived from the golden
 * ratio and twenty index triples, drawn first as filled triangles and then as edge lines with the
 * same rotation and size.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Solid Icosahedron Renderer - 3D二十面体渲染器
 * 可创建、删除和管理实体二十面体对象，并支持旋转和动画效果
 */
@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SolidIcosahedronRenderer {

    // 二十面体对象存储 - 支持动态添加/删除
    private static final ConcurrentHashMap<String, SolidIcosahedronObject> activeIcosahedrons = new ConcurrentHashMap<>();
    /**
     * One generator is shared by every new object to pick its speeds, start angles and pulse
     * parameters, so two shapes made with equal arguments still differ.
     */
    private static final Random random = new Random();
    /**
     * Each create call takes the current value and then increments it, so ids read
     * solid_icosahedron_0, solid_icosahedron_1 and so on, and they are not reused after removal.
     */
    private static int nextId = 0;
    
    // 黄金比例
    private static final float PHI = (float) ((1.0 + Math.sqrt(5.0)) / 2.0);
    
    // 标准二十面体顶点（12个顶点）
    private static final Vector3f[] ICOSAHEDRON_VERTICES = {
        // 第一组：围绕y轴
        new Vector3f(-1, PHI, 0).normalize(),   // 0
        new Vector3f(1, PHI, 0).normalize(),    // 1
        new Vector3f(-1, -PHI, 0).normalize(),  // 2
        new Vector3f(1, -PHI, 0).normalize(),   // 3
        
        // 第二组：围绕z轴
        new Vector3f(0, -1, PHI).normalize(),   // 4
        new Vector3f(0, 1, PHI).normalize(),    // 5
        new Vector3f(0, -1, -PHI).normalize(),  // 6
        new Vector3f(0, 1, -PHI).normalize(),   // 7
        
        // 第三组：围绕x轴
        new Vector3f(PHI, 0, -1).normalize(),   // 8
        new Vector3f(PHI, 0, 1).normalize(),    // 9
        new Vector3f(-PHI, 0, -1).normalize(),  // 10
        new Vector3f(-PHI, 0, 1).normalize()    // 11
    };
    
    // 二十面体的20个三角面（顶点索引）
    private static final int[][] ICOSAHEDRON_FACES = {
        // 围绕顶点0的面
        {0, 11, 5}, {0, 5, 1}, {0, 1, 7}, {0, 7, 10}, {0, 10, 11},
        // 连接面
        {1, 5, 9}, {5, 11, 4}, {11, 10, 2}, {10, 7, 6}, {7, 1, 8},
        // 围绕顶点3的面
        {3, 9, 4}, {3, 4, 2}, {3, 2, 6}, {3, 6, 8}, {3, 8, 9},
        // 连接面
        {4, 9, 5}, {2, 4, 11}, {6, 2, 10}, {8, 6, 7}, {9, 8, 1}
    };

    /**
     * Holds the mutable state of one shape. The fields are public and read directly by the render
     * methods, so changes made through getSolidIcosahedronById show up on the next frame.
     */
    public static class SolidIcosahedronObject {
        public Vec3 position;
        public float size;
        public int color;
        public int outlineColor;
        public float rotationSpeedX;
        public float rotationSpeedY;
        public float rotationSpeedZ;
        public float rotationX = 0;
        public float rotationY = 0;
        public float rotationZ = 0;
        /**
         * age counts ticks since creation; maxAge is the lifetime in ticks passed to
         * createSolidIcosahedron.
         */
        public int age;
        public int maxAge;
        /**
         * Base opacity multiplier, applied on top of the alpha byte of both color and
         * outlineColor.
         */
        public float alpha = 0.8f;
        
        // 抖动动画参数
        public float throbPhase = 0; // 抖动相位
        public float throbIntensity = 0.1f; // 抖动强度（10%）
        public float throbSpeed = 0.3f; // 抖动速度

        public SolidIcosahedronObject(Vec3 position, float size, int color, int outlineColor, float rotationSpeed, int maxAge) {
            this.position = position;
            this.size = size;
            this.color = color;
            this.outlineColor = outlineColor;
            this.maxAge = maxAge;
            this.age = 0;
            
            // 随机化旋转
            this.rotationSpeedX = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            this.rotationSpeedY = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            this.rotationSpeedZ = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            
            // 随机初始旋转角度
            this.rotationX = random.nextFloat() * 360;
            this.rotationY = random.nextFloat() * 360;
            this.rotationZ = random.nextFloat() * 360;
            
            // 随机初始抖动相位和参数
            this.throbPhase = random.nextFloat() * (float)Math.PI * 2;
            this.throbIntensity = 0.05f + random.nextFloat() * 0.1f; // 5%-15%
            this.throbSpeed = 0.2f + random.nextFloat() * 0.4f; // 0.2-0.6的随机速度
        }

        public boolean isAlive() {
            // An object created with a lifetime of 0 or less is already dead and is removed on the
            // first tick.
            return age < maxAge;
        }

        public void tick() {
            // Angles grow without wrapping, and the render methods reuse the same per-tick step to
            // extrapolate between ticks.
            age++;
            
            // 更新旋转角度
            rotationX += rotationSpeedX;
            rotationY += rotationSpeedY;
            rotationZ += rotationSpeedZ;
            
            // 更新抖动相位
            throbPhase += throbSpeed;
        }
        
        private float getSizeScale() {
            // 如果接近最大年龄，应用大小缩放
            if (age >= maxAge - 20) {  // 20 ticks = 1秒
                float fadeProgress = (age - (maxAge - 20)) / 20.0f;
                return 1.0f - fadeProgress;  // 缩放大小因子
            }
            return 1.0f;
        }
        
        public float getCurrentAlpha() {
            // Opacity falls linearly to 70% of alpha over the lifetime and is further multiplied
            // by the same last-20-tick fade as the size. With alpha 0.8 and maxAge 100, age 50
            // gives 0.8 × 0.85 = 0.68, and age 90 gives 0.8 × 0.73 × 0.5 = 0.292.
            float ageProgress = (float)age / maxAge;
            // 在最后1秒内（20 ticks）进行淡出处理
            if (age >= maxAge - 20) {
                float fadeProgress = (age - (maxAge - 20)) / 20.0f;
                return alpha * (1.0f - ageProgress * 0.3f) * (1.0f - fadeProgress); // 从当前透明度淡出
            }
            return alpha * (1.0f - ageProgress * 0.3f); // 正常透明度变化
        }
        
        public float getCurrentSize() {
            // 计算抖动
            float throb = (float)Math.sin(throbPhase) * throbIntensity;
            // 应用大小缩放
            float baseSize = size * getSizeScale();
            return baseSize * (1.0f + throb);
        }
    }

    // ===================== 对外API =====================

    /**
     * 创建一个新的实体二十面体对象
     */
    public static String createSolidIcosahedron(Vec3 position, float size, int color, int outlineColor, 
                                                float rotationSpeed, int lifetime) {
        // lifetime becomes maxAge in ticks, and the returned id is the only handle for later
        // lookup or removal.
        String id = "solid_icosahedron_" + (nextId++);
        SolidIcosahedronObject icos = new SolidIcosahedronObject(position, size, color, outlineColor, rotationSpeed, lifetime);
        activeIcosahedrons.put(id, icos);
        return id;
    }

    /**
     * 删除指定ID的实体二十面体对象
     */
    public static void removeSolidIcosahedron(String id) {
        // Unknown ids are ignored; a null id throws NullPointerException, since ConcurrentHashMap
        // rejects null keys.
        activeIcosahedrons.remove(id);
    }

    /**
     * 获取指定ID的二十面体对象
     */
    public static SolidIcosahedronObject getSolidIcosahedronById(String id) {
        // Returns null when the id is unknown or the object has already expired and been removed.
        return activeIcosahedrons.get(id);
    }

    /**
     * 获取所有活动的二十面体对象
     */
    public static Map<String, SolidIcosahedronObject> getAllActiveSolidIcosahedrons() {
        // The map is a snapshot copy, but its values are the live objects, so editing them changes
        // what is drawn.
        return new HashMap<>(activeIcosahedrons);
    }

    /**
     * 清除所有实体二十面体对象
     */
    public static void clearAllSolidIcosahedrons() {
        activeIcosahedrons.clear();
    }

    /**
     * 获取当前活动的实体二十面体对象数量
     */
    public static int getActiveSolidIcosahedronCount() {
        return activeIcosahedrons.size();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire at both START and END; filtering to END ages each object once per tick
        // rather than twice.
        if (event.phase != TickEvent.Phase.END) return;

        // 更新所有二十面体对象
        Iterator<Map.Entry<String, SolidIcosahedronObject>> iterator = activeIcosahedrons.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, SolidIcosahedronObject> entry = iterator.next();
            SolidIcosahedronObject icos = entry.getValue();

            // The tick runs before the alive check, so an object with maxAge N is ticked N times
            // and removed on the Nth.
            icos.tick();
            
            // 只删除年龄达到最大年龄的对象
            if (!icos.isAlive()) {
                // Removing through the iterator is allowed on ConcurrentHashMap and does not
                // disturb the pass over the remaining entries.
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing happens once per frame, at this stage only; every other stage returns
        // immediately.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) return;

        // 如果没有二十面体对象，直接返回
        if (activeIcosahedrons.isEmpty()) return;

        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        
        // 设置相对于摄像头的坐标
        Vec3 cameraPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // Object positions are world coordinates, so the camera position is negated and applied
        // here once for all objects, and every per-object step below is nested inside it.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so far faces show through the translucent near ones, and depth writes are
        // off so overlapping translucent triangles do not hide each other. Both settings are
        // restored after the loop.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        // 渲染所有二十面体对象
        for (SolidIcosahedronObject icos : activeIcosahedrons.values()) {
            // Faces go before edges, so the lines are blended over the filled surface of the same
            // object.
            renderSolidIcosahedron(poseStack, icos, event.getPartialTick());
            renderIcosahedronOutline(poseStack, icos, event.getPartialTick());
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        // The outline pass sets the line width to 3; it is put back to 1 here so later rendering
        // is not affected.
        RenderSystem.lineWidth(1.0f);
        poseStack.m_85849_();
    }

    private static void renderSolidIcosahedron(PoseStack poseStack, SolidIcosahedronObject icos, float partialTick) {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        RenderSystem.setShader(GameRenderer::m_172811_);
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        poseStack.m_85836_();
        poseStack.m_85837_(icos.position.f_82479_, icos.position.f_82480_, icos.position.f_82481_);

        // 应用旋转
        float rotationX = icos.rotationX + icos.rotationSpeedX * partialTick;
        float rotationY = icos.rotationY + icos.rotationSpeedY * partialTick;
        float rotationZ = icos.rotationZ + icos.rotationSpeedZ * partialTick;
        
        // The rotationX, rotationY and rotationZ angles are applied in that order. Changing the
        // order changes the orientation, and the outline method must use the same order for its
        // lines to stay on the faces.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotationX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotationY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotationZ));

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // 提取颜色分量
        float a = ((icos.color >> 24) & 0xFF) / 255.0f * icos.getCurrentAlpha();
        float r = ((icos.color >> 16) & 0xFF) / 255.0f;
        float g = ((icos.color >> 8) & 0xFF) / 255.0f;
        float b = (icos.color & 0xFF) / 255.0f;

        // 渲染二十面体的所有面 - 基础大小乘以3倍
        float currentSize = icos.getCurrentSize() * 3.0f;
        
        for (int[] face : ICOSAHEDRON_FACES) {
            // Scaling copies leaves the shared vertex table unchanged for the next face and the
            // next object.
            Vector3f v1 = new Vector3f(ICOSAHEDRON_VERTICES[face[0]]).mul(currentSize);
            Vector3f v2 = new Vector3f(ICOSAHEDRON_VERTICES[face[1]]).mul(currentSize);
            Vector3f v3 = new Vector3f(ICOSAHEDRON_VERTICES[face[2]]).mul(currentSize);

            buffer.m_252986_(matrix, v1.x(), v1.y(), v1.z()).m_85950_(r, g, b, a).m_5752_();
            buffer.m_252986_(matrix, v2.x(), v2.y(), v2.z()).m_85950_(r, g, b, a).m_5752_();
            buffer.m_252986_(matrix, v3.x(), v3.y(), v3.z()).m_85950_(r, g, b, a).m_5752_();
        }

        tesselator.m_85914_();
        poseStack.m_85849_();
    }

    private static void renderIcosahedronOutline(PoseStack poseStack, SolidIcosahedronObject icos, float partialTick) {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        RenderSystem.lineWidth(3.0f);
        RenderSystem.setShader(GameRenderer::m_172757_);
        buffer.m_166779_(VertexFormat.Mode.LINES, DefaultVertexFormat.f_166851_);

        poseStack.m_85836_();
        poseStack.m_85837_(icos.position.f_82479_, icos.position.f_82480_, icos.position.f_82481_);

        // 应用相同的旋转
        float rotationX = icos.rotationX + icos.rotationSpeedX * partialTick;
        float rotationY = icos.rotationY + icos.rotationSpeedY * partialTick;
        float rotationZ = icos.rotationZ + icos.rotationSpeedZ * partialTick;
        
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotationX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotationY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotationZ));

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // 提取轮廓颜色
        float outlineA = ((icos.outlineColor >> 24) & 0xFF) / 255.0f * icos.getCurrentAlpha();
        float outlineR = ((icos.outlineColor >> 16) & 0xFF) / 255.0f;
        float outlineG = ((icos.outlineColor >> 8) & 0xFF) / 255.0f;
        float outlineB = (icos.outlineColor & 0xFF) / 255.0f;

        // 渲染二十面体的边线 - 基础大小乘以3倍
        float currentSize = icos.getCurrentSize() * 3.0f;
        
        // Each of the 30 edges belongs to two faces, so walking all three edges of every face
        // emits 60 segments, with each edge drawn twice.
        for (int[] face : ICOSAHEDRON_FACES) {
            // 绘制每个三角面的边
            for (int i = 0; i < 3; i++) {
                int startIndex = face[i];
                // (i + 1) % 3 wraps the third corner back to the first, closing the triangle.
                int endIndex = face[(i + 1) % 3];

                Vector3f start = new Vector3f(ICOSAHEDRON_VERTICES[startIndex]).mul(currentSize);
                Vector3f end = new Vector3f(ICOSAHEDRON_VERTICES[endIndex]).mul(currentSize);
                
                // 法线取边的方向（经矩阵变换），lines着色器沿它展开线宽
                Vector3f normal = matrix.transformDirection(new Vector3f(end).sub(start)).normalize();

                buffer.m_252986_(matrix, start.x(), start.y(), start.z())
                      .m_85950_(outlineR, outlineG, outlineB, outlineA)
                      .m_5601_(normal.x(), normal.y(), normal.z())
                      .m_5752_();
                buffer.m_252986_(matrix, end.x(), end.y(), end.z())
                      .m_85950_(outlineR, outlineG, outlineB, outlineA)
                      .m_5601_(normal.x(), normal.y(), normal.z())
                      .m_5752_();
            }
        }

        tesselator.m_85914_();
        poseStack.m_85849_();
    }
}
