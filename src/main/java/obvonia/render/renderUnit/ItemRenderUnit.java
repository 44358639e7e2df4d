/*
 * Computes animated per-ItemStack values and draws a translucent ring behind an item.
 * calculateItemScale turns an IZoom into a size factor, using either a sine wave measured from a
 * shared start time or random values held per stack. renderItemGlow reads colour, speeds and size
 * limits from an IBackgroundGlow, derives an alpha and a size multiplier, then emits a 32-segment
 * ring of coloured quads through the Tesselator. Random modes keep their last value and timestamp
 * in an ItemRenderState, cached in a concurrent map that only cleanupCache empties, and all timing
 * uses System.currentTimeMillis.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

import obvonia.render.API.Item.IBackgroundGlow;
import obvonia.render.API.Item.IZoom;

public class ItemRenderUnit {
    /**
     * One shared generator serves every stack, so the random zoom, size and alpha modes all draw
     * from the same sequence.
     */
    private static final Random RANDOM = new Random();
    
    // 物品渲染状态
    public static class ItemRenderState {
        /**
         * Timestamps start at 0, so the first interval check in any random mode passes at once and
         * a fresh value is rolled on the first call.
         */
        public long lastGlowUpdateTime = 0;
        public float lastGlowAlpha = 0.0f;
        public float lastGlowSize = 1.0f;
        public long lastGlowSizeUpdateTime = 0;
        /**
         * Held only by the RANDOM_JITTER size mode; it starts at 1.0 so an unrolled state means no
         * scaling.
         */
        public float lastCalculatedSize = 1.0f;

        public long lastZoomUpdateTime = 0;
        /**
         * Starts at 1.0, so a state whose first roll has not happened yet yields no zoom.
         */
        public float lastZoomScale = 1.0f;
    }
    
    // 自定义大小辉光接口
    public interface CustomSizeGlow {
        /**
         * The result is a multiplier, not an absolute size: renderItemGlow multiplies it by the
         * base size and then clamps it. It receives the same millisecond timestamp the built-in
         * modes use.
         */
        float getCustomGlowSize(ItemStack stack, long currentTime);
    }
    
    // 物品渲染状态缓存
    private static final Map<String, ItemRenderState> itemStateCache = new ConcurrentHashMap<>();
    
    private static ItemRenderState getStateForItem(ItemStack stack) {
        // The key joins the string from m_41720_().m_5524_() with stack.hashCode(), so two stacks
        // get separate state only when these differ.
        String key = stack.m_41720_().m_5524_() + "_" + stack.hashCode();
        // computeIfAbsent on the concurrent map creates at most one state per key even under
        // concurrent calls. Entries are never removed individually.
        return itemStateCache.computeIfAbsent(key, k -> new ItemRenderState());
    }
    
    // 清空全部状态缓存
    public static void cleanupCache() {
        // After clearing, every random mode re-rolls on its next call, because new states start
        // with zero timestamps.
        itemStateCache.clear();
    }

    // ==================== 物品缩放逻辑 ====================

    public static float calculateItemScale(ItemStack stack, IZoom zoomItem) {
        // With no zoom interface the item is drawn at its normal size, and no cache entry is
        // created.
        if (zoomItem == null) {
            return 1.0f;
        }

        // The state is fetched before the branch, so a cache entry exists even when the smooth
        // path does not use it.
        ItemRenderState state = getStateForItem(stack);
        long currentTime = System.currentTimeMillis();

        if (zoomItem.useSmoothAnimation()) {
            return calculateSmoothScale(zoomItem, currentTime);
        } else {
            return calculateRandomJitterScale(zoomItem, state, currentTime);
        }
    }

    /**
     * Set once when the class loads, so every item's sine wave shares the same phase.
     */
    private static long gameStartTime = System.currentTimeMillis();

    private static float calculateSmoothScale(IZoom zoomItem, long currentTime) {
        // 使用正弦函数实现平滑抖动
        float baseScale = zoomItem.getBaseScale();
        float amplitude = zoomItem.getZoomAmplitude();
        float speed = zoomItem.getZoomSpeed();

        // 计算相对于类加载时的时间
        long elapsedTime = currentTime - gameStartTime;
        float timeInSeconds = elapsedTime / 1000.0f;

        // speed is in cycles per second. For example, with base 1.0, amplitude 0.1 and speed 2,
        // 125 ms after start gives radians 0.125*2*2π = π/2, sin 1, and a scale of 1.1.
        float radians = timeInSeconds * speed * (float) Math.PI * 2;
        float vibration = (float) Math.sin(radians) * amplitude;

        return baseScale + vibration;
    }

    private static float calculateSmoothScaleV2(IZoom zoomItem, ItemRenderState state) {
        if (zoomItem == null) {
            return 1.0f;
        }

        float baseScale = zoomItem.getBaseScale();
        float amplitude = zoomItem.getZoomAmplitude();
        float speed = zoomItem.getZoomSpeed();

        // 使用玩家的tick计数，确保同步
        try {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft != null && minecraft.f_91074_ != null) {
                float partialTicks = minecraft.m_91296_();
                float gameTime = minecraft.f_91074_.f_19797_ + partialTicks;

                // 20个tick换算为1秒
                float radians = (gameTime / 20.0f) * speed * (float) Math.PI * 2;
                float vibration = (float) Math.sin(radians) * amplitude;

                return baseScale + vibration;
            }
        } catch (Exception e) {
            // 后备方案
        }

        // 后备方案：使用系统时间，转换为秒
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - gameStartTime;
        float timeInSeconds = elapsedTime * 0.001f;

        float radians = timeInSeconds * speed * (float) Math.PI * 2;
        float vibration = (float) Math.sin(radians) * amplitude;

        return baseScale + vibration;
    }

    private static float calculateRandomJitterScale(IZoom zoomItem, ItemRenderState state, long currentTime) {
        float baseScale = zoomItem.getBaseScale();
        float amplitude = zoomItem.getZoomAmplitude();
        float speed = zoomItem.getZoomSpeed();

        // Random values are re-rolled every 1000/speed ms; speed 5 gives 200 ms. At speed 0 the
        // float division gives infinity, which casts to Long.MAX_VALUE, so the scale never changes
        // from 1.0.
        long updateInterval = (long) (1000 / speed);

        if (currentTime - state.lastZoomUpdateTime > updateInterval) {
            // This maps nextFloat's [0,1) onto [-1,1), so the scale falls in [base-amplitude,
            // base+amplitude).
            float randomValue = (RANDOM.nextFloat() * 2.0f - 1.0f);
            state.lastZoomScale = baseScale + randomValue * amplitude;
            state.lastZoomUpdateTime = currentTime;
        }

        return state.lastZoomScale;
    }
    
    // ==================== 辉光渲染 ====================

    /**
     * 渲染一个圆圈形式的辉光
     * @param poseStack 渲染矩阵
     * @param stack 物品堆
     * @param glowItem 物品辉光接口
     */
    public static void renderItemGlow(PoseStack poseStack, ItemStack stack, IBackgroundGlow glowItem) {
        // The interface can turn the glow off per stack; nothing is pushed or changed in render
        // state in that case.
        if (glowItem == null || !glowItem.shouldShowGlow(stack)) {
            return;
        }

        int glowColor = glowItem.getGlowColor(stack);
        float glowSpeed = glowItem.getGlowSpeed(stack);
        float centerFade = glowItem.getCenterFadeFactor(stack);
        float baseSize = glowItem.getGlowBaseSize(stack);
        float edgeThickness = glowItem.getGlowEdgeThickness(stack);
        float minAbsoluteSize = glowItem.getMinAbsoluteSize(stack);
        float maxAbsoluteSize = glowItem.getMaxAbsoluteSize(stack);

        // 获取动画类型
        IBackgroundGlow.GlowAnimationType animationType = glowItem.getGlowAnimationType(stack);
        IBackgroundGlow.GlowSizeAnimationType sizeAnimationType = glowItem.getGlowSizeAnimationType(stack);

        // 计算当前透明度（基于动画类型）
        float currentAlpha = calculateGlowAlpha(animationType, glowSpeed,
                glowItem.getGlowPulseIntensity(stack),
                stack);

        // 计算当前大小（基于大小动画类型）
        float[] sizeRange = glowItem.getGlowSizeRange(stack);
        // The size is computed before the alpha cut-off, so RANDOM_JITTER size state keeps
        // advancing even while the ring is invisible. The clamp below uses minAbsoluteSize and
        // maxAbsoluteSize: base 1.2 times multiplier 1.5 gives 1.8, and a max of 1.6 caps it at
        // 1.6.
        float currentSizeMultiplier = calculateGlowSize(sizeAnimationType,
                glowItem.getGlowSizeSpeed(stack),
                sizeRange[0], sizeRange[1],
                stack, glowItem);

        // 最终大小 = 基础大小 * 当前倍数
        float finalSize = baseSize * currentSizeMultiplier;
        // 应用绝对大小限制
        finalSize = Math.max(minAbsoluteSize, Math.min(maxAbsoluteSize, finalSize));

        // 如果透明度太小，直接返回
        if (currentAlpha <= 0.01f) {
            return;
        }

        // 提取颜色分量
        float alpha = ((glowColor >> 24) & 0xFF) / 255.0f * currentAlpha;
        // The colour is read as ARGB, and the animated alpha scales only the stored alpha byte.
        // For example, 0x80FF8000 at currentAlpha 0.5 gives alpha 128/255*0.5 ≈ 0.25, red 1.0,
        // green ≈ 0.502 and blue 0.
        float red = ((glowColor >> 16) & 0xFF) / 255.0f;
        float green = ((glowColor >> 8) & 0xFF) / 255.0f;
        float blue = (glowColor & 0xFF) / 255.0f;

        poseStack.m_85836_();
        // The Z offset comes from the glow interface per stack and moves the ring relative to the
        // item along depth.
        poseStack.m_252880_(0.0f, 0.0f, glowItem.getGlowZOffset(stack));

        // 设置渲染状态
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off, so the winding order of the quads does not matter. With the depth mask
        // off, the ring writes no depth and does not hide anything drawn after it.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        // 获取Tesselator实例
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();

        // 设置顶点格式（使用位置和颜色格式，无纹理）
        RenderSystem.setShader(GameRenderer::m_172811_);
        // This QUADS mode and format fix what renderGlowRing must emit: exactly four vertices per
        // segment, each with a position and a colour.
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // 获取变换矩阵
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // 渲染甜甜圈形状（使用四边形网格）
        float baseRadius = 8.0f;
        // The radius is in the pose's units. For example, finalSize 1.5 gives an outer radius of
        // 12, and edgeThickness 0.25 then gives an inner radius of 12*0.75 = 9. An edgeThickness
        // of 1 makes the inner radius 0, giving a full disc.
        float outerRadius = baseRadius * finalSize;
        float innerRadius = outerRadius * (1.0f - edgeThickness);

        // 使用四边形条带创建环形
        renderGlowRing(matrix, bufferBuilder, outerRadius, innerRadius,
                centerFade, red, green, blue, alpha, 32);

        tesselator.m_85914_();

        // These calls restore depth writing and culling and turn blending off, whatever their
        // state was before this method ran.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        poseStack.m_85849_();
    }

    /**
     * 渲染一个环形辉光
     */
    private static void renderGlowRing(Matrix4f matrix, BufferBuilder buffer,
                                       float outerRadius, float innerRadius,
                                       float centerFade, float red, float green, float blue, float alpha,
                                       int segments) {

        // With 32 segments each step is 2π/32 ≈ 0.196 rad (11.25°), so the last segment ends
        // exactly at 2π and closes the ring.
        float angleStep = (float) (Math.PI * 2.0 / segments);

        // 直接渲染四边形，包含渐变信息
        for (int i = 0; i < segments; i++) {
            float angle1 = i * angleStep;
            float angle2 = (i + 1) * angleStep;

            float x1 = (float) Math.cos(angle1) * outerRadius;
            float y1 = (float) Math.sin(angle1) * outerRadius;
            float x2 = (float) Math.cos(angle2) * outerRadius;
            float y2 = (float) Math.sin(angle2) * outerRadius;

            // The vertices go outer at angle1, outer at angle2, inner at angle2, inner at angle1,
            // which traces each quad's edge without crossing.
            float x3 = (float) Math.cos(angle2) * innerRadius;
            float y3 = (float) Math.sin(angle2) * innerRadius;
            float x4 = (float) Math.cos(angle1) * innerRadius;
            float y4 = (float) Math.sin(angle1) * innerRadius;

            // 计算顶点颜色
            float outerAlpha = alpha * 0.9f;  // 外缘稍微降低透明度
            // Colour is interpolated across each quad, so the alpha fades from 0.9*alpha at the
            // rim to centerFade*alpha at the inner edge; centerFade 0 makes the inner edge fully
            // transparent.
            float innerAlpha = alpha * centerFade; // 内缘根据centerFade透明

            // 四边形四个顶点（外缘两点，内缘两点）
            buffer.m_252986_(matrix, x1, y1, 0.0f).m_85950_(red, green, blue, outerAlpha).m_5752_();
            buffer.m_252986_(matrix, x2, y2, 0.0f).m_85950_(red, green, blue, outerAlpha).m_5752_();
            buffer.m_252986_(matrix, x3, y3, 0.0f).m_85950_(red, green, blue, innerAlpha).m_5752_();
            buffer.m_252986_(matrix, x4, y4, 0.0f).m_85950_(red, green, blue, innerAlpha).m_5752_();
        }
    }

    /**
     * 计算辉光的当前大小倍数（基于大小动画类型）
     */
    private static float calculateGlowSize(IBackgroundGlow.GlowSizeAnimationType type, float speed,
                                           float minMultiplier, float maxMultiplier,
                                           ItemStack stack, IBackgroundGlow glowItem) {
        long time = System.currentTimeMillis();
        ItemRenderState state = getStateForItem(stack);

        // Below 0.01 speed this NONE shortcut matches the NONE case; other types still animate at
        // low speed.
        if (speed < 0.01f && type == IBackgroundGlow.GlowSizeAnimationType.NONE) {
            // 如果速度太小且无动画，使用静态大小
            return glowItem.getStaticGlowSize(stack) / glowItem.getGlowBaseSize(stack);
        }

        switch (type) {
            // This uses the same formula as the PULSING alpha, but driven by the size speed. The
            // wave runs at speed cycles per second and maps to [min, max].
            case SYNC_WITH_ALPHA:
                // 与透明度同步
                float alphaPulse = (float) Math.sin(time * 0.001 * speed * Math.PI * 2) * 0.5f + 0.5f;
                return minMultiplier + (maxMultiplier - minMultiplier) * alphaPulse;

            // The extra 0.7 factor makes this run at 0.7*speed Hz, so it drifts out of step with a
            // PULSING alpha of equal speed.
            case INDEPENDENT_PULSE:
                // 独立脉动（不同相位或速度）
                float sizePulse = (float) Math.sin(time * 0.001 * speed * 0.7f * Math.PI * 2) * 0.5f + 0.5f;
                return minMultiplier + (maxMultiplier - minMultiplier) * sizePulse;

            case RANDOM_JITTER:
                // 随机抖动
                long interval = (long) (1000 / (speed * 0.5f));
                // The interval is 2000/speed ms; speed 4 re-rolls a value uniform in [min, max)
                // every 500 ms.
                if (time - state.lastGlowSizeUpdateTime > interval) {
                    state.lastCalculatedSize = minMultiplier + RANDOM.nextFloat() * (maxMultiplier - minMultiplier);
                    state.lastGlowSizeUpdateTime = time;
                }
                return state.lastCalculatedSize;

            // The 0.0003 factor gives a period of 1000/(0.3*speed) ms, about 3.3 s at speed 1.
            case SLOW_BREATHING:
                // 缓慢呼吸
                float breath = (float) Math.sin(time * 0.0003 * speed * Math.PI * 2) * 0.5f + 0.5f;
                return minMultiplier + (maxMultiplier - minMultiplier) * breath;

            // 0.005 ms⁻¹ times 4π works out to 10*speed cycles per second.
            case RAPID_FLICKER:
                // 快速闪烁
                float flicker = (float) Math.sin(time * 0.005 * speed * Math.PI * 4) * 0.5f + 0.5f;
                return minMultiplier + (maxMultiplier - minMultiplier) * flicker;

            case CUSTOM:
                // 自定义实现
                if (glowItem instanceof CustomSizeGlow) {
                    // The custom value replaces the multiplier directly and bypasses minMultiplier
                    // and maxMultiplier, though the absolute clamp still applies later.
                    return ((CustomSizeGlow) glowItem).getCustomGlowSize(stack, time);
                }
                // Without the CustomSizeGlow interface, the size is fixed at the midpoint of the
                // range; for example, 0.8 and 1.2 give 1.0.
                return (minMultiplier + maxMultiplier) * 0.5f;

            // The static size is divided by the base size here because the caller multiplies by
            // the base size again. For example, static 1.5 and base 1.0 give 1.5, which renders at
            // size 1.5 before clamping.
            case NONE:
            default:
                // 无动画或默认使用静态大小
                return glowItem.getStaticGlowSize(stack) / glowItem.getGlowBaseSize(stack);
        }
    }

    /**
     * 计算辉光的当前透明度（基于透明度动画类型）
     */
    private static float calculateGlowAlpha(IBackgroundGlow.GlowAnimationType type, float speed, float intensity, ItemStack stack) {
        long time = System.currentTimeMillis();
        ItemRenderState state = getStateForItem(stack);

        if (speed < 0.01f && type == IBackgroundGlow.GlowAnimationType.NONE) {
            return 0.5f;
        }

        switch (type) {
            // The result spans [0.3, 0.3+intensity] at speed cycles per second and is not clamped,
            // so intensity above 0.7 can exceed 1.
            case PULSING:
                // 脉冲发光
                float pulse = (float) Math.sin(time * 0.001 * speed * Math.PI * 2) * 0.5f + 0.5f;
                return 0.3f + pulse * intensity;

            // 0.003 times 4π gives 6*speed cycles per second, and the value spans [0, intensity],
            // so it dips below the 0.01 cut-off and the ring vanishes briefly each cycle.
            case FLICKERING:
                // 强烈闪烁
                float flicker = (float) Math.sin(time * 0.003 * speed * Math.PI * 4) * 0.5f + 0.5f;
                return flicker * intensity;

            // The period is 2000/speed ms, and the range is fixed at [0.2, 0.8] regardless of
            // intensity.
            case BREATHING:
                // 类似呼吸
                float breath = (float) Math.sin(time * 0.0005 * speed * Math.PI * 2) * 0.5f + 0.5f;
                return 0.2f + breath * 0.6f;

            case RANDOM_FLICKER:
                // 随机闪烁
                long interval = (long) (1000 / speed);
                // The interval is 1000/speed ms, and each roll is uniform in [0, intensity).
                if (time - state.lastGlowUpdateTime > interval) {
                    state.lastGlowAlpha = RANDOM.nextFloat() * intensity;
                    state.lastGlowUpdateTime = time;
                }
                return state.lastGlowAlpha;

            case NONE:
                return 0.5f;

            default:
                return 0.5f;
        }
    }
}
