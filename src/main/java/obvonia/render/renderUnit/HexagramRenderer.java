/*
 * Draws one six-pointed star, two overlapping filled triangles, that floats behind the local
 * player while it is switched on. Each client tick moves the star three blocks against the
 * player's look direction and 1.5 blocks up, then advances its rotation, pulse and color phases.
 * Each world render in the tripwire stage draws it camera-relative in two translucent passes over
 * the same vertices: a color-cycling layer, then a pulsing tinted layer on top. All state is
 * static and shared by the tick and render handlers, and the star is created lazily and kept
 * across disable and re-enable.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.Random;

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
public class HexagramRenderer {
    
    /**
     * Gates both the per-tick updates and the drawing, and is changed only through setEnabled.
     */
    private static boolean enabled = false;
    /**
     * Last sampled player position and look vector; both start at the zero vector and are
     * overwritten on each position update before they are read.
     */
    private static Vec3 playerPosition = Vec3.f_82478_;
    private static Vec3 playerLookAngle = Vec3.f_82478_;
    /**
     * Stays null until a position update runs while a player exists; once created the star is
     * reused and never cleared, so disabling only hides it.
     */
    private static HexagramObject currentHexagram = null;
    /**
     * Global animation clock that grows by 0.05 per client tick whether or not the star is
     * enabled, so it reads 1.0 after 20 ticks; it feeds the color cycle.
     */
    private static float time = 0;
    private static final Random random = new Random();
    
    // 六芒星类
    public static class HexagramObject {
        public Vec3 position;
        public float size;
        /**
         * Degrees added to currentRotation per tick; the renderer also uses it to interpolate the
         * angle between ticks.
         */
        public float rotationSpeed;
        public float currentRotation;
        public float pulsePhase = 0;
        /**
         * Fractional size swing: at 0.15 the size ranges from 0.85 to 1.15 times size.
         */
        public float pulseIntensity = 0.15f;
        /**
         * Radians added to pulsePhase per tick, so at 0.5 a full pulse takes about 12.6 ticks.
         */
        public float pulseSpeed = 0.5f;
        
        // 星空效果
        public float skyboxTime = 0;
        /**
         * Per-tick advance of the star's own color phase, added to the global time term in the
         * skybox pass.
         */
        public float skyboxSpeed = 0.1f;
        
        /**
         * A random starting rotation and pulse phase keep a new star from always starting in the
         * same pose.
         */
        public HexagramObject(Vec3 position, float size, float rotationSpeed) {
            this.position = position;
            this.size = size;
            this.rotationSpeed = rotationSpeed;
            this.currentRotation = random.nextFloat() * 360f;
            this.pulsePhase = random.nextFloat() * (float) Math.PI * 2;
        }
        
        /**
         * Advances all three phases by fixed steps once per tick; nothing wraps them, so they grow
         * without bound.
         */
        public void tick() {
            this.currentRotation += rotationSpeed;
            this.pulsePhase += pulseSpeed;
            this.skyboxTime += skyboxSpeed;
        }
        
        /**
         * With size 2 and intensity 0.15 the result stays between 1.7 and 2.3. It scales vertices
         * that already lie HEXAGRAM_SIZE units out, so the tips sit about 4 blocks from the
         * center.
         */
        public float getCurrentSize() {
            float pulse = (float) Math.sin(pulsePhase) * pulseIntensity;
            return size * (1.0f + pulse);
        }
    }
    
    /**
     * Enabling creates the star at once when none exists, so it can be drawn before the next tick;
     * if no player is present yet, the tick handler creates it later.
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
        if (enabled && currentHexagram == null) {
            updateHexagramPosition();
        }
    }
    
    public static void toggle() {
        setEnabled(!enabled);
    }
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    private static void updateHexagramPosition() {
        Minecraft mc = Minecraft.m_91087_();
        // With no local player there is nothing to anchor to, so the stored state is left as it
        // was.
        if (mc.f_91074_ == null) return;
        
        // The position is the player position minus the normalized look vector times
        // HEXAGRAM_DISTANCE, lifted 1.5 blocks; standing at (0, 64, 0) and looking along +X gives
        // (-3, 65.5, 0).
        playerPosition = mc.f_91074_.m_20182_();
        playerLookAngle = mc.f_91074_.m_20154_();
        
        // 在玩家视线的正后方3格处
        Vec3 behindPlayer = playerPosition
                .m_82546_(playerLookAngle.m_82541_().m_82490_(HEXAGRAM_DISTANCE))
                .m_82520_(0, 1.5, 0); // 稍微抬高一点
        
        // Only the first call builds the star, with size 2 and 0.5 degrees per tick; later calls
        // just move it and keep its phases.
        if (currentHexagram == null) {
            // 创建新的六芒星
            currentHexagram = new HexagramObject(behindPlayer, 2.0f, 0.5f);
        } else {
            // 更新现有六芒星位置
            currentHexagram.position = behindPlayer;
        }
    }
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Work runs only in the END phase, so the clock is not advanced twice per tick.
        if (event.phase == TickEvent.Phase.END) {
            time += 0.05f;
            
            if (enabled) {
                // Moving the star every tick makes it follow the player; its position is not
                // interpolated, so it moves in tick steps while its rotation is smoothed per
                // frame.
                updateHexagramPosition();
                
                if (currentHexagram != null) {
                    currentHexagram.tick();
                }
            }
        }
    }
    
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!enabled || currentHexagram == null) return;
        
        // 仅在 AFTER_TRIPWIRE_BLOCKS 阶段渲染
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) {
            PoseStack poseStack = event.getPoseStack();
            
            poseStack.m_85836_();
            
            // 获取相机位置并相对于相机渲染
            Vec3 cameraPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
            // Vertices are built in world coordinates, so shifting by the negated camera position
            // makes them camera-relative.
            poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
            
            // 启用渲染状态
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Culling is off so the flat star shows from behind, and depth writes are off so the
            // two translucent layers do not hide each other or later translucent geometry.
            RenderSystem.disableCull();
            RenderSystem.depthMask(false);
            
            // 渲染六芒星的星空效果
            renderHexagramSkybox(poseStack, currentHexagram, event.getPartialTick());
            
            // 渲染六芒星的三角形
            renderHexagramTriangles(poseStack, currentHexagram, event.getPartialTick());
            
            // 恢复渲染状态
            RenderSystem.depthMask(true);
            // Restores the default state so later rendering in this stage is not affected.
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            
            poseStack.m_85849_();
        }
    }
    
    // 六芒星正三角形的顶点定义
    private static final float HEXAGRAM_SIZE = 2.0f;
    private static final float HEXAGRAM_DISTANCE = 3.0f;
    
    // 两个正三角形的顶点
    private static final Vector3f[] UP_TRIANGLE_VERTICES = {
        new Vector3f(0, HEXAGRAM_SIZE, 0),
        new Vector3f(-HEXAGRAM_SIZE * 0.866f, -HEXAGRAM_SIZE * 0.5f, 0),
        new Vector3f(HEXAGRAM_SIZE * 0.866f, -HEXAGRAM_SIZE * 0.5f, 0)
    };
    
    private static final Vector3f[] DOWN_TRIANGLE_VERTICES = {
        new Vector3f(0, -HEXAGRAM_SIZE, 0),
        new Vector3f(HEXAGRAM_SIZE * 0.866f, HEXAGRAM_SIZE * 0.5f, 0),
        new Vector3f(-HEXAGRAM_SIZE * 0.866f, HEXAGRAM_SIZE * 0.5f, 0)
    };
    
    /**
     * Fills both triangles, six vertices forming two separate triangles, with per-vertex colors
     * that shift over time; this is the base layer under the tinted pass.
     */
    private static void renderHexagramSkybox(PoseStack poseStack, HexagramObject hexagram, float partialTick) {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        
        // 使用位置颜色着色器
        RenderSystem.setShader(GameRenderer::m_172811_);
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        
        poseStack.m_85836_();
        poseStack.m_85837_(hexagram.position.f_82479_, hexagram.position.f_82480_, hexagram.position.f_82481_);
        
        // 应用旋转
        float rotation = hexagram.currentRotation + hexagram.rotationSpeed * partialTick;
        // Spins about the vertical axis by an angle interpolated between ticks: at partial tick
        // 0.5 and speed 0.5 it is 0.25 degrees past currentRotation. The fixed 30 degree tilt is
        // applied after, inside the spinning frame.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(30));
        
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        float currentSize = hexagram.getCurrentSize();
        // Combines the star's own phase with a tenth of the global clock; both grow every tick, so
        // the colors keep drifting.
        float skyboxTime = hexagram.skyboxTime + time * 0.1f;
        
        // 渲染向上三角形的星空效果（填充）
        for (int i = 0; i < 3; i++) {
            Vector3f vertex = new Vector3f(UP_TRIANGLE_VERTICES[i]).mul(currentSize);
            addSkyboxVertex(buffer, matrix, vertex, skyboxTime, i);
        }
        
        // 渲染向下三角形的星空效果（填充）
        for (int i = 0; i < 3; i++) {
            Vector3f vertex = new Vector3f(DOWN_TRIANGLE_VERTICES[i]).mul(currentSize);
            // Indices 3 to 5 continue the offset sequence, so no two of the six vertices share a
            // color phase.
            addSkyboxVertex(buffer, matrix, vertex, skyboxTime, i + 3);
        }
        
        tesselator.m_85914_();
        poseStack.m_85849_();
    }
    
    /**
     * At phase 0, mixFactor is 0.5, giving r 0.25, b 0.4, alpha 0.8 and no noise. Each vertex
     * index shifts the phase by 0.5 radians, and the double-frequency noise moves red by up to 0.1
     * and blue by half that.
     */
    private static void addSkyboxVertex(BufferBuilder buffer, Matrix4f matrix, Vector3f vertex, float time, int vertexIndex) {
        // 为每个顶点计算动态的星空颜色
        float phase = time + vertexIndex * 0.5f;
        float mixFactor = (float) (Math.sin(phase) * 0.5 + 0.5);
        
        // 深空蓝紫色系
        float r = 0.5f * mixFactor;
        float g = 0.0f;
        float b = 0.8f * mixFactor;
        // Alpha stays between 0.7 and 0.9, so this layer never fully vanishes.
        float a = 0.7f + 0.2f * mixFactor;
        
        // 添加闪烁的星光效果
        float noise = (float) (Math.sin(phase * 2.0f) * 0.1f);
        r += noise;
        b += noise * 0.5f;
        
        buffer.m_252986_(matrix, vertex.x, vertex.y, vertex.z)
              .m_85950_(r, g, b, a)
              .m_5752_();
    }
    
    /**
     * Draws the same two triangles again over the skybox layer with fixed purple tints and a
     * shared alpha pulse; it repeats the skybox transforms so the two layers line up exactly.
     */
    private static void renderHexagramTriangles(PoseStack poseStack, HexagramObject hexagram, float partialTick) {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        
        // 使用位置颜色着色器
        RenderSystem.setShader(GameRenderer::m_172811_);
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        
        poseStack.m_85836_();
        poseStack.m_85837_(hexagram.position.f_82479_, hexagram.position.f_82480_, hexagram.position.f_82481_);
        
        // 应用旋转
        float rotation = hexagram.currentRotation + hexagram.rotationSpeed * partialTick;
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(30));
        
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        float currentSize = hexagram.getCurrentSize();
        // Maps the sine into 0.4 to 1.0, so the upward triangle's alpha ranges from 0.12 to 0.3
        // and the downward one's from 0.16 to 0.4.
        float pulse = (float) Math.sin(hexagram.pulsePhase) * 0.3f + 0.7f;
        
        // 渲染向上的三角形
        for (int i = 0; i < 3; i++) {
            Vector3f vertex = new Vector3f(UP_TRIANGLE_VERTICES[i]).mul(currentSize);
            buffer.m_252986_(matrix, vertex.x, vertex.y, vertex.z)
                  .m_85950_(0.8f, 0.2f, 1.0f, 0.3f * pulse)
                  .m_5752_();
        }
        
        // 渲染向下的三角形
        for (int i = 0; i < 3; i++) {
            Vector3f vertex = new Vector3f(DOWN_TRIANGLE_VERTICES[i]).mul(currentSize);
            buffer.m_252986_(matrix, vertex.x, vertex.y, vertex.z)
                  .m_85950_(0.5f, 0.0f, 0.8f, 0.4f * pulse)
                  .m_5752_();
        }
        
        tesselator.m_85914_();
        poseStack.m_85849_();
    }
}
