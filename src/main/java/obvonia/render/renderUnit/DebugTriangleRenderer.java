/*
 * Draws a small red triangle outline as three line segments into the buffer for
 * ModRenderTypes.DEBUG_LINE_TRIANGLE, positioned by display context; each edge is two vertices
 * sent through addLineVertex.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix4f;

public class DebugTriangleRenderer {
    public static void renderDebugTriangle(PoseStack poseStack, MultiBufferSource buffer, ItemDisplayContext displayContext, int combinedLight) {
        VertexConsumer consumer = buffer.m_6299_(ModRenderTypes.DEBUG_LINE_TRIANGLE);

        poseStack.m_85836_();

        // GUI rendering gets offset 8, 8, 300; every other context gets 0.5 on each axis.
        if (displayContext == ItemDisplayContext.GUI) {
            poseStack.m_252880_(8.0F, 8.0F, 300.0F);
        } else {
            poseStack.m_85837_(0.5, 0.5, 0.5);
        }

        // Taken after the translation so the offset applies to the vertices
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        int red = 0xFFFF0000;
        float size = 4.0F;
        // 0.866 approximates √3/2, making the triangle equilateral: size 4 gives a height of about
        // 3.46, so the corners sit at (0, -1.73), (-2, 1.73) and (2, 1.73), centered on y = 0.
        float height = size * 0.866F;
        float halfSize = size * 0.5f;

        float x1 = 0.0F;
        float y1 = -height / 2;

        float x2 = -halfSize;
        float y2 = height / 2;

        float x3 = halfSize;
        float y3 = height / 2;

        // Vertices come in pairs, one pair per edge, with shared corners repeated.
        addLineVertex(consumer, pose, x1, y1, 0.0F, red);
        addLineVertex(consumer, pose, x2, y2, 0.0F, red);

        addLineVertex(consumer, pose, x2, y2, 0.0F, red);
        addLineVertex(consumer, pose, x3, y3, 0.0F, red);

        addLineVertex(consumer, pose, x3, y3, 0.0F, red);
        addLineVertex(consumer, pose, x1, y1, 0.0F, red);

        poseStack.m_85849_();
    }

    private static void addLineVertex(VertexConsumer consumer, Matrix4f pose,
                                      float x, float y, float z, int color) {
        // Unpacks ARGB to 0..1 floats; 0xFFFF0000 yields red 1, green 0, blue 0, alpha 1.
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        float alpha = ((color >> 24) & 0xFF) / 255.0F;

        consumer.m_252986_(pose, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(0.0F, 0.0F)
                .m_85969_(12)
                .m_5752_();
    }
}
