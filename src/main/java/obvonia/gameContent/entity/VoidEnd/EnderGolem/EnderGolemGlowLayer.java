/*
 * Adds a second render pass to the golem that redraws the same baked model with the
 * ender_golem_light texture, using the render type from RenderType.m_110488_ and a purple tint.
 * EnderGolemRenderer attaches this layer at construction, so it runs every time the golem is
 * drawn.
 */
package obvonia.gameContent.entity.VoidEnd.EnderGolem;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class EnderGolemGlowLayer extends GeoRenderLayer<EnderGolemEntity> {
    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation("obvonia", "textures/entity/ender_golem_light.png");

    public EnderGolemGlowLayer(GeoEntityRenderer<EnderGolemEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, EnderGolemEntity animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // 使用 eyes() 方法获取荧光渲染类型
        RenderType glowRenderType = RenderType.m_110488_(GLOW_TEXTURE);
        // Takes a separate vertex consumer for the glow render type instead of reusing the buffer
        // passed in, which belongs to the base renderType.
        VertexConsumer glowConsumer = bufferSource.m_6299_(glowRenderType);

        // 使用 actuallyRender 方法渲染荧光层
        // 紫色 (#8000FF)
        float red = 0.5f;   // 128/255 = 0.5
        float green = 0.0f; // 0/255 = 0.0
        float blue = 1.0f;  // 255/255 = 1.0
        float alpha = 1.0f; // 完全不透明

        // Passes false as the re-render flag and keeps the incoming packedLight and packedOverlay.
        // The four colour floats tint the glow texture purple at full opacity.
        getRenderer().actuallyRender(poseStack, animatable, bakedModel, glowRenderType, bufferSource, glowConsumer, false, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
