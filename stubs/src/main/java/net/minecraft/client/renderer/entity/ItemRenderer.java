// Stand-in for Minecraft's ItemRenderer: only what this mod calls. An item model is drawn as one unit quad.
package net.minecraft.client.renderer.entity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
public class ItemRenderer {
    /**
     * The display context, hand and model are ignored here; Minecraft applies the model's
     * per-context transforms and draws its baked quads.
     */
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay, BakedModel model) {
        if (stack.m_41619_()) return;
        poseStack.m_85836_();
        poseStack.m_252880_(-0.5f, -0.5f, -0.5f);
        m_115189_(model, stack, combinedLight, combinedOverlay, poseStack, buffer.m_6299_(RenderType.m_110473_(TextureAtlas.f_118259_)));
        poseStack.m_85849_();
    }
    public void m_115189_(BakedModel model, ItemStack stack, int combinedLight, int combinedOverlay, PoseStack poseStack, VertexConsumer buffer) {
        Matrix4f m = poseStack.m_85850_().m_252922_();
        float[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (float[] c : corners)
            buffer.m_252986_(m, c[0], c[1], 0.5f).m_6122_(255, 255, 255, 255).m_7421_(c[0], 1 - c[1])
                    .m_7122_(combinedOverlay & 0xFFFF, combinedOverlay >> 16 & 0xFFFF).m_85969_(combinedLight).m_5601_(0, 0, 1).m_5752_();
    }
}
