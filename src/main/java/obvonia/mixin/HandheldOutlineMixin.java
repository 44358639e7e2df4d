/*
 * Draws a recoloured, enlarged copy of a held item's model before the item itself renders, for
 * items that implement IHandheldOutline. onRenderItem filters by the re-entry flag, the item's own
 * switch and the display context, then calls renderItemOutline. That method reads colour, width,
 * pulse speed and intensity from the item, turns them into an animated RGBA, and dispatches on the
 * item's render mode to one of four passes. Each pass transforms the pose and redraws the model
 * through getOutlineConsumer, which forces every vertex to the outline colour. Animation is driven
 * by System.currentTimeMillis, not by game ticks.
 */
package obvonia.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import obvonia.render.API.Item.IHandheldOutline;

@Mixin(ItemRenderer.class)
public abstract class HandheldOutlineMixin {

    /**
     * Per-renderer flag, true only while an outline pass runs; it stops a nested render call from
     * starting another outline.
     */
    @Unique
    private boolean isRenderingOutline = false;

    /**
     * Bound to ItemRenderer's own m_115189_; every pass calls it with its transformed pose and the
     * recolouring consumer to draw the model again.
     */
    @Shadow
    public abstract void m_115189_(BakedModel model, ItemStack stack, int combinedLight, int combinedOverlay, PoseStack poseStack, VertexConsumer buffer);

    /**
     * Runs at render's centring translate, after the display transforms, and never cancels, so the
     * outline is drawn first and the normal item still renders after it. Each pass centres the
     * model itself after scaling, so the outline grows about the item's centre.
     */
    @Inject(
            method = "render",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;m_252880_(FFF)V")
    )
    private void onRenderItem(
            ItemStack stack,
            ItemDisplayContext displayContext,
            boolean leftHand,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int combinedLight,
            int combinedOverlay,
            BakedModel model,
            CallbackInfo ci
    ) {
        if (isRenderingOutline) return;

        // Only items implementing IHandheldOutline are outlined; every other stack leaves render
        // untouched.
        if (stack.m_41720_() instanceof IHandheldOutline outlineItem) {
            if (!outlineItem.shouldShowHandheldOutline(stack)) return;
            // Held in a left or right hand, first or third person, and filtered further by
            // outlineInFirstPersonOnly.
            if (!isHandheldContext(displayContext, outlineItem.outlineInFirstPersonOnly(stack))) return;

            // The flag is cleared in finally, so an exception during drawing cannot leave outlines
            // switched off for this renderer.
            isRenderingOutline = true;
            try {
                renderItemOutline(stack, displayContext, poseStack, buffer,
                        combinedLight, combinedOverlay, model, outlineItem);
            } finally {
                isRenderingOutline = false;
            }
        }
    }

    @Unique
    private boolean isHandheldContext(ItemDisplayContext context, boolean firstPersonOnly) {
        // First-person hands always pass, third-person hands pass unless firstPersonOnly is set,
        // and every other context is rejected. For example, THIRD_PERSON_RIGHT_HAND with
        // firstPersonOnly true gives false.
        return switch (context) {
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> true;
            case THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> !firstPersonOnly;
            default -> false;
        };
    }

    @Unique
    private void renderItemOutline(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int combinedLight,
            int combinedOverlay,
            BakedModel model,
            IHandheldOutline outlineItem
    ) {
        int outlineColor = outlineItem.getOutlineColor(stack);
        float outlineWidth = outlineItem.getOutlineWidth(stack);
        float pulseSpeed = outlineItem.getOutlinePulseSpeed(stack);
        float baseIntensity = outlineItem.getOutlineIntensity(stack);

        float currentAlpha = calculatePulseAlpha(pulseSpeed, baseIntensity);
        // A nearly invisible outline is skipped entirely. With pulsing on, alpha never falls below
        // half of baseIntensity, so this only triggers for intensities of about 0.02 or less.
        if (currentAlpha <= 0.01F) return;

        // The colour is unpacked as ARGB. For example, 0x80FF0000 gives r=1, g=0, b=0 and
        // a≈0.502×currentAlpha. A zero top byte makes every pass fully transparent.
        float r = ((outlineColor >> 16) & 0xFF) / 255.0F;
        float g = ((outlineColor >> 8) & 0xFF) / 255.0F;
        float b = (outlineColor & 0xFF) / 255.0F;
        float a = ((outlineColor >> 24) & 0xFF) / 255.0F * currentAlpha;

        // Push and pop in finally keep the pose stack balanced, so the normal item render that
        // follows sees the pose unchanged.
        poseStack.m_85836_();
        try {
            switch (outlineItem.getOutlineRenderMode(stack)) {
                case OUTLINE ->
                        renderSimpleOutline(poseStack, buffer, stack, model, r, g, b, a, outlineWidth, combinedLight, combinedOverlay);
                case GLOW ->
                        renderGlowOutline(poseStack, buffer, stack, model, r, g, b, a, outlineWidth, combinedLight, combinedOverlay);
                case PULSE ->
                        renderPulseOutline(poseStack, buffer, stack, model, r, g, b, a, outlineWidth, pulseSpeed, combinedLight, combinedOverlay);
                case RIM_LIGHT ->
                        renderRimLight(poseStack, buffer, stack, model, r, g, b, a, outlineWidth, combinedLight, combinedOverlay);
            }
        } finally {
            poseStack.m_85849_();
        }
    }

    @Unique
    private void renderSimpleOutline(
            PoseStack poseStack,
            MultiBufferSource buffer,
            ItemStack stack,
            BakedModel model,
            float r, float g, float b, float a,
            float outlineWidth,
            int combinedLight,
            int combinedOverlay
    ) {
        // Width 2 gives scale 1.03. Translating by -0.5 after scaling keeps the enlarged model
        // centred.
        float scale = 1.0F + outlineWidth * 0.015F;
        poseStack.m_85841_(scale, scale, scale);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        VertexConsumer outlineConsumer = getOutlineConsumer(buffer, r, g, b, a);
        this.m_115189_(model, stack, combinedLight, combinedOverlay, poseStack, outlineConsumer);
    }

    @Unique
    private void renderGlowOutline(PoseStack poseStack, MultiBufferSource buffer, ItemStack stack, BakedModel model,
                                   float r, float g, float b, float a, float outlineWidth,
                                   int combinedLight, int combinedOverlay) {
        long time = System.currentTimeMillis();
        // Oscillates between 0.85 and 1.15 with a period of about 3.14 seconds, independent of the
        // item's pulse speed.
        float pulse = (float) Math.sin(time * 0.002) * 0.15F + 1.0F;

        for (int i = 0; i < 3; i++) {
            // Each layer has its own push and pop, so the scales do not compound across layers.
            poseStack.m_85836_();
            // Layers 0, 1 and 2 use width factors 0.7, 1.0 and 1.3 with alphas 0.4a, 0.3a and
            // 0.2a. With width 10 and pulse 1, the scales are 1.07, 1.10 and 1.13, so larger
            // layers are fainter.
            float layerScale = 1.0F + outlineWidth * 0.01F * (i * 0.3F + 0.7F) * pulse;
            float layerAlpha = a * (0.4F - i * 0.1F);
            poseStack.m_85841_(layerScale, layerScale, layerScale);
            poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
            VertexConsumer layerConsumer = getOutlineConsumer(buffer, r, g, b, layerAlpha);
            this.m_115189_(model, stack, combinedLight, combinedOverlay, poseStack, layerConsumer);
            poseStack.m_85849_();
        }
    }

    @Unique
    private void renderPulseOutline(PoseStack poseStack, MultiBufferSource buffer, ItemStack stack, BakedModel model,
                                    float r, float g, float b, float a, float outlineWidth, float pulseSpeed,
                                    int combinedLight, int combinedOverlay) {
        long time = System.currentTimeMillis();
        // Time in milliseconds times 0.001 gives seconds, so pulseSpeed is in cycles per second
        // and pulse runs from 0 to 1. At speed 0, pulse stays at 0.5.
        float pulse = (float) Math.sin(time * 0.001 * pulseSpeed * (float) Math.PI * 2.0F) * 0.5F + 0.5F;

        // The scale factor sweeps 0.8 to 1.2 of the simple outline's growth, and alpha sweeps from
        // 0.7a up to a.
        float pulseScale = 1.0F + outlineWidth * 0.015F * (0.8F + pulse * 0.4F);
        float pulseAlpha = a * (0.7F + pulse * 0.3F);

        poseStack.m_85841_(pulseScale, pulseScale, pulseScale);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        VertexConsumer outlineConsumer = getOutlineConsumer(buffer, r, g, b, pulseAlpha);
        this.m_115189_(model, stack, combinedLight, combinedOverlay, poseStack, outlineConsumer);
    }

    @Unique
    private void renderRimLight(PoseStack poseStack, MultiBufferSource buffer, ItemStack stack, BakedModel model,
                                float r, float g, float b, float a, float outlineWidth,
                                int combinedLight, int combinedOverlay) {
        // Only the x and y axes are used, so the rim copies shift left, right, up and down but
        // never in depth.
        float[][] directions = {
                {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}
        };

        for (float[] dir : directions) {
            poseStack.m_85836_();
            // Width 10 shifts each copy by 0.03 units. Every copy is also scaled 1.01 and drawn at
            // 0.6a, so overlapping copies brighten the edges.
            float offset = outlineWidth * 0.003F;
            poseStack.m_252880_(dir[0] * offset, dir[1] * offset, dir[2] * offset);
            poseStack.m_85841_(1.01F, 1.01F, 1.01F);
            poseStack.m_252880_(-0.5F, -0.5F, -0.5F);

            VertexConsumer rimConsumer = getOutlineConsumer(buffer, r, g, b, a * 0.6F);
            this.m_115189_(model, stack, combinedLight, combinedOverlay, poseStack, rimConsumer);

            poseStack.m_85849_();
        }
    }

    @Unique
    private VertexConsumer getOutlineConsumer(MultiBufferSource buffer, float r, float g, float b, float a) {
        // Every pass asks the buffer source for the same render type, built from
        // TextureAtlas.f_118259_.
        RenderType outlineRenderType = RenderType.m_110473_(TextureAtlas.f_118259_);
        VertexConsumer baseConsumer = buffer.m_6299_(outlineRenderType);

        // Forwards everything to the base consumer, but replaces each vertex colour with the outline colour
        return new VertexConsumer() {
            @Override public VertexConsumer m_5483_(double x, double y, double z) { return baseConsumer.m_5483_(x, y, z); }
            @Override public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) { return baseConsumer.m_252986_(matrix, x, y, z); }
            // The incoming channels are ignored, and each float is truncated to an int, so 1.0
            // becomes 255 and 0.5 becomes 127. Only this method substitutes colour; m_7404_ passes
            // its arguments through unchanged.
            @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                return baseConsumer.m_6122_((int)(r * 255), (int)(g * 255), (int)(b * 255), (int)(a * 255));
            }
            @Override public VertexConsumer m_7421_(float u, float v) { return baseConsumer.m_7421_(u, v); }
            @Override public VertexConsumer m_7122_(int u, int v) { return baseConsumer.m_7122_(u, v); }
            @Override public VertexConsumer m_7120_(int u, int v) { return baseConsumer.m_7120_(u, v); }
            @Override public VertexConsumer m_5601_(float x, float y, float z) { return baseConsumer.m_5601_(x, y, z); }
            @Override public void m_5752_() { baseConsumer.m_5752_(); }
            @Override public void m_7404_(int red, int green, int blue, int alpha) { baseConsumer.m_7404_(red, green, blue, alpha); }
            @Override public void m_141991_() { baseConsumer.m_141991_(); }
        };
    }

    @Unique
    private float calculatePulseAlpha(float pulseSpeed, float baseIntensity) {
        // Speeds of 0.01 or less switch pulsing off and return baseIntensity as is. Otherwise the
        // result swings between half and all of it, for example 0.4 to 0.8 for an intensity of
        // 0.8.
        if (pulseSpeed <= 0.01F) return baseIntensity;
        long time = System.currentTimeMillis();
        float pulse = (float) Math.sin(time * 0.001 * pulseSpeed * (float) Math.PI * 2.0F) * 0.5F + 0.5F;
        return baseIntensity * (0.5F + pulse * 0.5F);
    }
}
