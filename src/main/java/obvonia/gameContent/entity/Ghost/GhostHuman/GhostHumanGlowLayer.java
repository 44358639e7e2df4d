/*
 * GeckoLib render layer that draws the GhostHumanEntity model a second time using a fixed glow
 * texture. render builds a render type from GLOW_TEXTURE through RenderType.m_110488_ and fetches
 * the matching VertexConsumer from bufferSource. It then calls the owning renderer's
 * actuallyRender with that type and buffer in place of the ones it received, passing packedLight
 * and packedOverlay through unchanged.
 */
package obvonia.gameContent.entity.Ghost.GhostHuman;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GhostHumanGlowLayer extends GeoRenderLayer<GhostHumanEntity>
{
    private static final ResourceLocation GLOW_TEXTURE =
        new ResourceLocation("obvonia", "textures/entity/ghost_human_light.png");

    public GhostHumanGlowLayer(GeoEntityRenderer<GhostHumanEntity> renderer)
    {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, GhostHumanEntity animatable, BakedGeoModel bakedModel,
                       RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                       float partialTick, int packedLight, int packedOverlay) {

        // 使用完全发光的渲染类型
        RenderType glowRenderType = RenderType.m_110488_(GLOW_TEXTURE);

        // 使用VertexConsumer
        VertexConsumer glowConsumer = bufferSource.m_6299_(glowRenderType);

        // 设置发光效果的红蓝通道值
        float red = 0.0f;
        // The four values are passed as the color arguments of actuallyRender, with red and green
        // at zero and blue and alpha at full.
        float green = 0.0f;
        float blue = 1.0f;
        float alpha = 1.0f; // 完全不透明

        // 重新渲染模型，但使用发光纹理
        this.getRenderer().actuallyRender(poseStack, animatable, bakedModel,
                glowRenderType, bufferSource, glowConsumer, false,
                partialTick, packedLight, packedOverlay,
                red, green, blue, alpha);
    }
}
