/*
 * Keeps a registry of short-lived spinning wireframe icosahedra, each stored under a generated
 * string id, and draws them as thick colored lines. Callers add a shape with a position, size, RGB
 * color, base spin speed and lifetime in ticks. Each client tick ages and spins every shape and
 * removes those whose age has reached the lifetime. In the tripwire render stage every live shape
 * is drawn camera-relative from a shared unit-sphere vertex table and face list, shrinking and
 * fading over its last 20 ticks. The registry is a concurrent map, so the tick handler can remove
 * entries while it iterates.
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

@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class IcosahedronRenderer {
    
    /**
     * Shapes are keyed by id, so putting an existing id would replace the older shape; generated
     * ids do not repeat while the counter does not wrap.
     */
    private static final ConcurrentHashMap<String, IcosahedronObject> activeIcosahedrons = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    /**
     * Id counter; it grows on each create and is never reset, not even by clearAllIcosahedrons.
     */
    private static int nextId = 0;
    
    // 二十面体类
    public static class IcosahedronObject {
        public Vec3 position;
        public float size;
        /**
         * Packed as 0xRRGGBB; the top byte is ignored when drawing.
         */
        public int color;
        public float rotationSpeedX, rotationSpeedY, rotationSpeedZ;
        /**
         * Counts ticks since creation; the shape is alive while age is below maxAge.
         */
        public int age;
        public int maxAge;
        
        // 渲染参数
        public float rotationX = 0;
        public float rotationY = 0;
        public float rotationZ = 0;
        
        // 抖动效果参数
        public float throbPhase = 0;
        public float throbIntensity = 0.1f;
        public float throbSpeed = 0.3f;
        
        // 透明度
        public float alpha = 0.8f;
        
        public IcosahedronObject(Vec3 position, float size, int color, float rotationSpeed, int maxAge) {
            this.position = position;
            this.size = size;
            this.color = color;
            this.maxAge = maxAge;
            this.age = 0;
            
            // 初始化旋转速度，随机化速度大小
            this.rotationSpeedX = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            this.rotationSpeedY = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            this.rotationSpeedZ = rotationSpeed * (0.8f + random.nextFloat() * 0.4f);
            
            // 随机初始旋转角度
            this.rotationX = random.nextFloat() * 360f;
            this.rotationY = random.nextFloat() * 360f;
            this.rotationZ = random.nextFloat() * 360f;
            
            // 随机抖动参数
            this.throbPhase = random.nextFloat() * (float)Math.PI * 2;
            // The throb spans 5 to 15 percent of size and advances 0.2 to 0.6 radians per tick.
            this.throbIntensity = 0.05f + random.nextFloat() * 0.1f;
            this.throbSpeed = 0.2f + random.nextFloat() * 0.4f;
        }
        
        public boolean isAlive() {
            return age < maxAge;
        }
        
        /**
         * Age rises before the tick handler checks liveness, so a lifetime of N gives exactly N
         * ticks, and a lifetime of 1 is removed after its first tick.
         */
        public void tick() {
            age++;
            
            // 更新旋转
            rotationX += rotationSpeedX;
            rotationY += rotationSpeedY;
            rotationZ += rotationSpeedZ;
            
            // 更新抖动相位
            throbPhase += throbSpeed;
        }
        
        // 获取大小缩放（最后20个刻开始缩小）
        private float getSizeScale() {
            if (age >= maxAge - 20) {
                // Linear shrink over the last 20 ticks: with maxAge 100, age 90 gives (90 - 80) /
                // 20 = 0.5, so scale 0.5. With maxAge below 20 the window starts before age 0, so
                // maxAge 10 begins at scale 0.5.
                float fadeProgress = (age - (maxAge - 20)) / 20.0f;
                return 1.0f - fadeProgress; // 从1.0线性缩小到0.0
            }
            return 1.0f;
        }
        
        // 获取当前透明度（淡出动画，最后20个刻开始）
        public float getCurrentAlpha() {
            float ageProgress = (float) age / maxAge;
            
            // 在最后20个刻开始淡出
            if (age >= maxAge - 20) {
                float fadeProgress = (age - (maxAge - 20)) / 20.0f;
                return alpha * (1.0f - fadeProgress); // 线性淡出到0
            }
            
            // 其他时间随年龄略微降低透明度
            return alpha * (1.0f - ageProgress * 0.3f);
        }
        
        // 获取当前大小（带抖动效果和缩放）
        public float getCurrentSize() {
            // The throb multiplies the lifetime-scaled size, so a shape of size 1 with intensity
            // 0.1 at scale 0.5 measures between 0.45 and 0.55.
            float throb = (float) Math.sin(throbPhase) * throbIntensity;
            float baseSize = size * getSizeScale();
            return baseSize * (1.0f + throb);
        }
    }
    
    /**
     * 创建二十面体
     * @param position 位置
     * @param size 大小
     * @param color 颜色
     * @param rotationSpeed 旋转速度
     * @param lifetime 生命周期（游戏刻）
     * @return 二十面体ID
     */
    public static String createIcosahedron(Vec3 position, float size, int color, 
                                         float rotationSpeed, int lifetime) {
        // The id comes from the counter before the put, so the third call returns icosahedron_2.
        String id = "icosahedron_" + (nextId++);
        
        IcosahedronObject icos = new IcosahedronObject(position, size, color, 
            rotationSpeed, lifetime);
        activeIcosahedrons.put(id, icos);
        
        return id;
    }
    
    /**
     * 移除二十面体
     * @param id 二十面体ID
     */
    public static void removeIcosahedron(String id) {
        // Removing an unknown id does nothing.
        activeIcosahedrons.remove(id);
    }
    
    /**
     * 获取二十面体
     * @param id 二十面体ID
     * @return 二十面体对象
     */
    public static IcosahedronObject getIcosahedronById(String id) {
        return activeIcosahedrons.get(id);
    }
    
    /**
     * 获取所有活跃的二十面体
     * @return 二十面体对象集合
     */
    public static Map<String, IcosahedronObject> getAllActiveIcosahedrons() {
        // The map itself is copied, so callers can iterate it or change it without touching the
        // registry; the shape objects are shared, and edits to them show up when drawn.
        return new HashMap<>(activeIcosahedrons);
    }
    
    /**
     * 清空所有二十面体
     */
    public static void clearAllIcosahedrons() {
        activeIcosahedrons.clear();
    }
    
    /**
     * 获取活跃的二十面体数量
     * @return 数量
     */
    public static int getActiveIcosahedronCount() {
        return activeIcosahedrons.size();
    }
    
    // 预定义的二十面体顶点
    private static final float PHI = (float)((1.0 + Math.sqrt(5.0)) / 2.0);
    /**
     * The twelve points (±1, ±PHI, 0) and their cyclic permutations are the corners of a regular
     * icosahedron with edge length 2; after normalizing they serve as unit directions.
     */
    private static final Vector3f[] ICOSAHEDRON_VERTICES = {
        // 黄金矩形的四个顶点
        new Vector3f(-1, PHI, 0),
        new Vector3f(1, PHI, 0),
        new Vector3f(-1, -PHI, 0),
        new Vector3f(1, -PHI, 0),
        
        // YZ平面的矩形
        new Vector3f(0, -1, PHI),
        new Vector3f(0, 1, PHI),
        new Vector3f(0, -1, -PHI),
        new Vector3f(0, 1, -PHI),
        
        // XZ平面的矩形
        new Vector3f(PHI, 0, -1),
        new Vector3f(PHI, 0, 1),
        new Vector3f(-PHI, 0, -1),
        new Vector3f(-PHI, 0, 1)
    };
    
    // 标准化顶点到单位球
    static {
        // Static initializers run in textual order, so this runs after the array above is filled;
        // normalizing puts every vertex at distance 1, so size becomes the circumradius.
        for (Vector3f vertex : ICOSAHEDRON_VERTICES) {
            vertex.normalize();
        }
    }
    
    /**
     * Twenty triangles given as index triples into the vertex table; the renderer walks the three
     * edges of each face.
     */
    private static final int[][] ICOSAHEDRON_FACES = {
        // 顶面
        {0, 11, 5}, {0, 5, 1}, {0, 1, 7}, {0, 7, 10}, {0, 10, 11},
        // 中间
        {1, 5, 9}, {5, 11, 4}, {11, 10, 2}, {10, 7, 6}, {7, 1, 8},
        // 底面
        {3, 9, 4}, {3, 4, 2}, {3, 2, 6}, {3, 6, 8}, {3, 8, 9},
        // 环绕
        {4, 9, 5}, {2, 4, 11}, {6, 2, 10}, {8, 6, 7}, {9, 8, 1}
    };
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            // 更新所有活跃的二十面体
            Iterator<Map.Entry<String, IcosahedronObject>> iterator = 
                activeIcosahedrons.entrySet().iterator();
            
            // A ConcurrentHashMap iterator supports iterator.remove and does not throw when shapes
            // are added elsewhere during the loop.
            while (iterator.hasNext()) {
                Map.Entry<String, IcosahedronObject> entry = iterator.next();
                IcosahedronObject icos = entry.getValue();
                
                icos.tick();
                
                // The shape is ticked before this check, so it is dropped on the tick its age
                // reaches maxAge and is never drawn at that age.
                if (!icos.isAlive()) {
                    iterator.remove();
                }
            }
        }
    }
    
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // 仅在 AFTER_TRIPWIRE_BLOCKS 阶段渲染
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) return;
        
        // Skips all state changes when nothing is live.
        if (activeIcosahedrons.isEmpty()) return;
        
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        
        // 获取相机位置并相对于相机渲染
        Vec3 cameraPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // Shape positions are in world coordinates, so shifting by the negated camera position
        // makes them camera-relative.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        
        // 启用渲染状态
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With culling and depth writes off, overlapping translucent lines from different shapes
        // do not hide one another.
        RenderSystem.disableCull();
        // 禁用深度写入以确保透明效果
        RenderSystem.depthMask(false);
        
        // 渲染所有二十面体
        for (IcosahedronObject icos : activeIcosahedrons.values()) {
            renderIcosahedron(poseStack, icos, event.getPartialTick());
        }
        
        // 恢复渲染状态
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        // renderIcosahedron raises the line width for each shape, so it is reset once here after
        // the last one.
        RenderSystem.lineWidth(1.0f);
        
        poseStack.m_85849_();
    }
    
    /**
     * Emits every face edge as its own line segment with a direction normal: 20 faces times 3
     * edges gives 60 segments, so an edge shared by two faces is drawn twice in the same place.
     */
    private static void renderIcosahedron(PoseStack poseStack, IcosahedronObject icos, float partialTick) {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        
        // 设置更粗的线宽
        RenderSystem.lineWidth(6.0f);
        
        // 使用线条渲染类型
        RenderSystem.setShader(GameRenderer::m_172757_);
        // This line vertex format carries position, color and normal, and each segment takes two
        // vertices.
        buffer.m_166779_(VertexFormat.Mode.LINES, DefaultVertexFormat.f_166851_);
        
        poseStack.m_85836_();
        poseStack.m_85837_(icos.position.f_82479_, icos.position.f_82480_, icos.position.f_82481_);
        
        // 应用 3D 旋转
        float rotationX = icos.rotationX + icos.rotationSpeedX * partialTick;
        float rotationY = icos.rotationY + icos.rotationSpeedY * partialTick;
        float rotationZ = icos.rotationZ + icos.rotationSpeedZ * partialTick;
        
        // Rotations apply in X, Y, Z order, and each angle is interpolated between ticks by the
        // frame fraction.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotationX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotationY));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotationZ));
        
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        // 提取颜色组件
        float r = ((icos.color >> 16) & 0xFF) / 255.0f;
        float g = ((icos.color >> 8) & 0xFF) / 255.0f;
        float b = (icos.color & 0xFF) / 255.0f;
        float a = icos.getCurrentAlpha();
        
        // 获取当前大小（包含抖动效果）
        float currentSize = icos.getCurrentSize();
        
        // 渲染所有边
        for (int[] face : ICOSAHEDRON_FACES) {
            // 每个三角形有3条边
            for (int i = 0; i < 3; i++) {
                int startIndex = face[i];
                // The modulo wraps the third edge back to the first vertex: face {0, 11, 5} gives
                // segments 0-11, 11-5 and 5-0.
                int endIndex = face[(i + 1) % 3];
                
                Vector3f start = new Vector3f(ICOSAHEDRON_VERTICES[startIndex]).mul(currentSize);
                Vector3f end = new Vector3f(ICOSAHEDRON_VERTICES[endIndex]).mul(currentSize);
                
                // 法线取边的方向（经矩阵变换），lines着色器沿它展开线宽
                Vector3f normal = matrix.transformDirection(new Vector3f(end).sub(start)).normalize();
                
                // Both ends share one color and one normal, so each segment is drawn uniformly
                // along its length.
                buffer.m_252986_(matrix, start.x(), start.y(), start.z())
                      .m_85950_(r, g, b, a)
                      .m_5601_(normal.x(), normal.y(), normal.z())
                      .m_5752_();
                
                buffer.m_252986_(matrix, end.x(), end.y(), end.z())
                      .m_85950_(r, g, b, a)
                      .m_5601_(normal.x(), normal.y(), normal.z())
                      .m_5752_();
            }
        }
        
        // Draws all of this shape's segments, then the pose is restored so the next shape starts
        // from the camera-relative frame.
        tesselator.m_85914_();
        poseStack.m_85849_();
    }
}
