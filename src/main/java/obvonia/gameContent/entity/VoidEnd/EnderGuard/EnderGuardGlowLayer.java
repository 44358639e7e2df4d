/*
 * A GeckoLib layer that, on each render call, runs the entity renderer's whole model pass again
 * with a render type made from a fixed texture and a colour tint.
 */
package obvonia.gameContent.entity.VoidEnd.EnderGuard;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Draws the model a second time with the ender guard's glow texture over the base pass, tinted purple.
 */
public class EnderGuardGlowLayer extends GeoRenderLayer<EnderGuardEntity> {
    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation("obvonia", "textures/entity/ender_guard_light.png");

    public EnderGuardGlowLayer(GeoEntityRenderer<EnderGuardEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, EnderGuardEntity animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // The render type and its buffer are fetched anew on each call from the shared buffer
        // source, and nothing is cached between calls.
        RenderType glowRenderType = RenderType.m_110488_(GLOW_TEXTURE);
        VertexConsumer glowConsumer = bufferSource.m_6299_(glowRenderType);
        // The tint is red 0.5, green 0, blue 1 and alpha 1, while light and overlay pass through
        // unchanged and isReRender is false.
        getRenderer().actuallyRender(poseStack, animatable, bakedModel, glowRenderType, bufferSource, glowConsumer, false, partialTick, packedLight, packedOverlay, 0.5f, 0.0f, 1.0f, 1.0f);
    }
}
