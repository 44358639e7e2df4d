/*
 * Decides whether and how an outline effect is applied to an item held in hand.
 * renderHandheldOutline asks the IHandheldOutline item for its switch and settings, checks the
 * display context, and derives a time-based alpha. It then sets blend and depth state and hands
 * off to one of four mode methods. Those methods change scale and offset on the PoseStack between
 * m_85836_ and m_85849_, split the packed color into 0..1 channels, and call renderOutlineLayer
 * with a per-layer alpha and width. Animation follows System.currentTimeMillis rather than
 * partialTick, so pulses run on wall-clock time.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import obvonia.render.API.Item.IHandheldOutline;

/**
 * Handheld渲染单元
 * 提供手持物品的轮廓渲染功能
 */
public class HandheldRenderUnit {
    private static final Random RANDOM = new Random();

    /**
     * 渲染手持轮廓效果
     */
    public static void renderHandheldOutline(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ItemStack stack,
            IHandheldOutline outlineItem,
            ItemDisplayContext displayContext,
            int combinedLight,
            int combinedOverlay,
            float partialTick) {

        // The item's own switch is checked first, so none of the other getters are called when the
        // outline is turned off.
        if (!outlineItem.shouldShowHandheldOutline(stack)) {
            return;
        }

        // 检查是否是手持上下文
        if (!isHandheldContext(displayContext, outlineItem.outlineInFirstPersonOnly(stack))) {
            return;
        }

        // 获取轮廓设置
        int outlineColor = outlineItem.getOutlineColor(stack);
        float outlineWidth = outlineItem.getOutlineWidth(stack);
        float pulseSpeed = outlineItem.getOutlinePulseSpeed(stack);
        float intensity = outlineItem.getOutlineIntensity(stack);

        // 计算动画效果
        float alpha = calculateOutlineAlpha(pulseSpeed, intensity);

        // This returns before any RenderSystem state is changed, so a near-invisible frame leaves
        // blend and depth untouched. For example, with a pulse trough and intensity 0.02, alpha is
        // 0.01 and the frame is skipped.
        if (alpha <= 0.01f) {
            return; // 太透明就不渲染了
        }

        // 设置渲染状态
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth writes stay off while the mode methods run and are switched back on after the mode
        // switch, so the translucent passes write no depth.
        RenderSystem.depthMask(false);
        RenderSystem.enableCull();

        // 根据渲染模式选择渲染方式
        switch (outlineItem.getOutlineRenderMode(stack)) {
            case OUTLINE -> renderSimpleOutline(poseStack, bufferSource, stack,
                    outlineColor, outlineWidth, alpha, combinedLight);
            case GLOW -> renderGlowOutline(poseStack, bufferSource, stack,
                    outlineColor, outlineWidth, alpha, combinedLight, partialTick);
            case PULSE -> renderPulsingOutline(poseStack, bufferSource, stack,
                    outlineColor, outlineWidth, alpha, combinedLight, pulseSpeed);
            case RIM_LIGHT -> renderRimLight(poseStack, bufferSource, stack,
                    outlineColor, outlineWidth, alpha, combinedLight);
        }

        // 恢复渲染状态
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    /**
     * 检查是否是手持上下文
     */
    private static boolean isHandheldContext(ItemDisplayContext context, boolean firstPersonOnly) {
        // First-person hands always qualify. Third-person hands qualify only when the item does
        // not restrict the outline to first person. Any other context returns false.
        return switch (context) {
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> true;
            case THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> !firstPersonOnly;
            default -> false;
        };
    }

    /**
     * 计算轮廓透明度
     */
    private static float calculateOutlineAlpha(float pulseSpeed, float intensity) {
        // A speed at or below 0.01 turns pulsing off, and the intensity is returned unchanged.
        if (pulseSpeed <= 0.01f) {
            return intensity;
        }

        long time = System.currentTimeMillis();
        // pulse is a sine of elapsed seconds times pulseSpeed full cycles, remapped from -1..1 to
        // 0..1. For example, pulseSpeed 1 gives one cycle per second.
        float pulse = (float) Math.sin(time * 0.001 * pulseSpeed * Math.PI * 2) * 0.5f + 0.5f;
        // The result swings between half and full intensity: intensity 0.8 gives 0.4 at the trough
        // and 0.8 at the peak.
        return intensity * (0.5f + pulse * 0.5f);
    }

    /**
     * 渲染简单轮廓
     */
    private static void renderSimpleOutline(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ItemStack stack,
            int color,
            float width,
            float alpha,
            int combinedLight) {

        // This m_85836_ is paired with m_85849_ at the end of the method, and every mode method
        // keeps the same pairing. An early return placed between them would leave the PoseStack
        // unbalanced.
        poseStack.m_85836_();

        // 稍微放大模型以产生轮廓效果
        float scale = 1.0f + width * 0.02f;
        // A width of 5 gives a uniform scale of 1.10.
        poseStack.m_85841_(scale, scale, scale);

        // 向原点方向微调偏移
        poseStack.m_252880_(-width * 0.001f, -width * 0.001f, -width * 0.001f);

        poseStack.m_85849_();
    }

    /**
     * 渲染发光轮廓
     */
    private static void renderGlowOutline(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ItemStack stack,
            int color,
            float width,
            float alpha,
            int combinedLight,
            float partialTick) {

        poseStack.m_85836_();

        // 随时间轻微呼吸缩放
        long time = System.currentTimeMillis();
        // The breathing factor oscillates between 0.9 and 1.1 with a period of about 3.14 seconds
        // (2π/0.002 ms). It does not depend on the item's pulse speed.
        float pulse = (float) Math.sin(time * 0.002) * 0.1f + 1.0f;

        // With width 5, glowScale ranges from 1 + 0.15 × 0.9 = 1.135 up to 1.165.
        float glowScale = 1.0f + width * 0.03f * pulse;
        poseStack.m_85841_(glowScale, glowScale, glowScale);

        // 渲染多层发光效果
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        // The color's own alpha byte is multiplied by the animated alpha, so a color with a zero
        // top byte yields zero layer alpha whatever the intensity.
        float a = ((color >> 24) & 0xFF) / 255.0f * alpha;

        // 内层发光
        renderOutlineLayer(poseStack, bufferSource, stack, r, g, b, a * 0.3f, width * 0.5f, combinedLight);

        // 中间层
        renderOutlineLayer(poseStack, bufferSource, stack, r, g, b, a * 0.6f, width * 0.7f, combinedLight);

        // 外层
        renderOutlineLayer(poseStack, bufferSource, stack, r, g, b, a, width, combinedLight);

        poseStack.m_85849_();
    }

    /**
     * 渲染脉动轮廓
     */
    private static void renderPulsingOutline(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ItemStack stack,
            int color,
            float width,
            float alpha,
            int combinedLight,
            float pulseSpeed) {

        poseStack.m_85836_();

        // 计算脉动效果
        long time = System.currentTimeMillis();
        float pulse = (float) Math.sin(time * 0.001 * pulseSpeed * Math.PI * 2) * 0.5f + 0.5f;

        // The pulse scales the base enlargement by 0.8 to 1.2. With width 5, scales run from 1.08
        // to 1.12.
        float pulseScale = 1.0f + width * 0.02f * (0.8f + pulse * 0.4f);
        poseStack.m_85841_(pulseScale, pulseScale, pulseScale);

        // 渲染脉动轮廓
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        // Alpha also follows the pulse, from 70% at the trough to 100% at the peak. This sits on
        // top of the alpha already animated by calculateOutlineAlpha with the same formula and
        // speed.
        float a = ((color >> 24) & 0xFF) / 255.0f * alpha * (0.7f + pulse * 0.3f);

        renderOutlineLayer(poseStack, bufferSource, stack, r, g, b, a, width, combinedLight);

        poseStack.m_85849_();
    }

    /**
     * 渲染边缘光效果
     */
    private static void renderRimLight(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ItemStack stack,
            int color,
            float width,
            float alpha,
            int combinedLight) {

        poseStack.m_85836_();

        // 在四个方向上添加边缘光
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        float a = ((color >> 24) & 0xFF) / 255.0f * alpha;

        // 四个方向
        for (int i = 0; i < 4; i++) {
            // Each direction gets its own m_85836_/m_85849_ pair, so one copy's offset and 1.01
            // scale do not carry over into the next.
            poseStack.m_85836_();

            // 向四个方向偏移
            float angle = i * (float) Math.PI / 2f;
            float offsetX = (float) Math.cos(angle) * width * 0.005f;
            float offsetY = (float) Math.sin(angle) * width * 0.005f;

            poseStack.m_252880_(offsetX, offsetY, 0);

            // 略微放大
            poseStack.m_85841_(1.01f, 1.01f, 1.01f);

            // Each of the four copies uses half the color alpha and 0.7 of the width.
            renderOutlineLayer(poseStack, bufferSource, stack, r, g, b, a * 0.5f, width * 0.7f, combinedLight);

            poseStack.m_85849_();
        }

        poseStack.m_85849_();
    }

    /**
     * 渲染轮廓层
     */
    private static void renderOutlineLayer(
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            ItemStack stack,
            float r, float g, float b, float a,
            float width, int combinedLight) {

        // 目前不进行实际绘制
    }

    /**
     * 检查是否是手持物品
     */
    public static boolean isHandheldItem(ItemDisplayContext context, boolean firstPersonOnly) {
        // This wraps the same context rule that renderHandheldOutline uses, so other code can test
        // a context without rendering anything.
        return isHandheldContext(context, firstPersonOnly);
    }
}
