/*
 * Draws the ghost human through GeckoLib, returning early without drawing when the ratio of
 * getView to getMaxView is 0.01 or less. The constructor attaches GhostHumanGlowLayer, and each
 * draw runs the superclass draw between pose-stack calls with a buffer source that only forwards
 * requests.
 */
package obvonia.gameContent.entity.Ghost.GhostHuman;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GhostHumanRenderer extends GeoEntityRenderer<GhostHumanEntity> {
    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation("obvonia", "textures/entity/ghost_human_light.png");

    public GhostHumanRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new GhostHumanModel());

        // 添加自定义渲染层
        this.addRenderLayer(new GhostHumanGlowLayer(this));
    }

    @Override
    public void m_7392_(GhostHumanEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {

        float alpha = entity.getView() / entity.getMaxView();
        // Clamping makes a view above its max count as 1. The early return also skips the glow
        // layer, because layers are drawn inside the superclass call.
        alpha = Math.max(0.0F, Math.min(1.0F, alpha));

        if (alpha <= 0.01F) {
            return; // 完全透明不渲染
        }

        // 推送矩阵状态
        poseStack.m_85836_();

        // 包装原始缓冲源，目前直接转发，不修改透明度
        final MultiBufferSource originalBufferSource = bufferSource;

        // originalBufferSource is needed because bufferSource is reassigned here, so the parameter
        // is not effectively final and the anonymous class could not capture it.
        bufferSource = new MultiBufferSource() {
            @Override
            public VertexConsumer m_6299_(RenderType renderType) {
                return originalBufferSource.m_6299_(renderType);
            }
        };

        try {
            super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        } finally {
            poseStack.m_85849_();
        }
    }

    @Override
    public RenderType getRenderType(GhostHumanEntity animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(texture);
    }
}
