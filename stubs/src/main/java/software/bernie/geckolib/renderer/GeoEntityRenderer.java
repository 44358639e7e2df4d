// Stand-in for GeckoLib's GeoEntityRenderer: only what this mod calls. Reads the baked model from its geo file, draws it as the entity's box,
// then each added layer; subclasses may override m_7392_, getRenderType and actuallyRender.
package software.bernie.geckolib.renderer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
public class GeoEntityRenderer<T extends Entity & GeoEntity> extends EntityRenderer<T> {
    private static final int NO_OVERLAY = 10 << 16;
    protected final GeoModel<T> model;
    private final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) { super(context); this.model = model; }
    public GeoModel<T> getGeoModel() { return model; }
    public List<GeoRenderLayer<T>> getRenderLayers() { return Collections.unmodifiableList(renderLayers); }
    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) { renderLayers.add(layer); return this; }
    public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }
    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) { return RenderType.entityCutoutNoCull(texture); }
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        RenderType renderType = getRenderType(entity, getTextureLocation(entity), bufferSource, partialTick);
        VertexConsumer buffer = renderType == null ? null : bufferSource.m_6299_(renderType);
        poseStack.m_252781_(Axis.YP.rotationDegrees(180f - entityYaw));
        // The overlay is always the no-overlay value here, whereas GeckoLib's renderer computes it
        // per entity and tints hurt or dying entities red.
        actuallyRender(poseStack, entity, baked, renderType, bufferSource, buffer, false, partialTick, packedLight, NO_OVERLAY, 1f, 1f, 1f, 1f);
        for (GeoRenderLayer<T> layer : renderLayers) layer.render(poseStack, entity, baked, renderType, bufferSource, buffer, partialTick, packedLight, NO_OVERLAY);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                               boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (buffer == null) return;
        float w = animatable.m_20205_() / 2f, h = animatable.m_20206_();
        Matrix4f m = poseStack.m_85850_().m_252922_();
        float[][] n = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
        for (float[] f : n) {
            for (int i = 0; i < 4; i++) {
                float a = (i == 1 || i == 2) ? 1 : -1, b = i >= 2 ? 1 : -1;
                float x, y, z;
                if (f[1] != 0) { x = a * w; z = b * w * f[1]; y = f[1] > 0 ? h : 0; }
                else if (f[2] != 0) { x = a * w * -f[2]; y = (b + 1) / 2 * h; z = f[2] * w; }
                else { z = a * w * f[0]; y = (b + 1) / 2 * h; x = f[0] * w; }
                buffer.m_252986_(m, x, y, z).m_85950_(red, green, blue, alpha).m_7421_((a + 1) / 2, (b + 1) / 2)
                        .m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF).m_85969_(packedLight).m_5601_(f[0], f[1], f[2]).m_5752_();
            }
        }
    }
}
