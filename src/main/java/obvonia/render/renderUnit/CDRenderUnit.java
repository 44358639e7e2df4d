/*
 * Draws a flat, alpha-blended disc effect for an item at a z offset taken from the item.
 * renderCDEffect fills a small center circle as a triangle fan at 30% of the size. It then draws a
 * ring from size * (1 - ringThickness) out to size as a triangle strip, fading from the center
 * color at its inner edge to the edge color at its outer edge. renderCDEffectHQ draws only that
 * ring, built from one quad per segment. Both turn on blending and turn off culling and depth
 * writes around the draw, then set those back.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

import obvonia.render.API.Item.ICD;

public class CDRenderUnit {

    public static void renderCDEffect(PoseStack poseStack, ICD cdItem) {
        if (cdItem == null || !cdItem.shouldRenderCD()) {
            return;
        }

        // Colors are read as RGB only; their top byte is ignored and alpha comes from the separate
        // center and edge alpha values.
        float size = cdItem.getCDSize();
        int centerColor = cdItem.getCDCenterColor();
        float centerAlpha = cdItem.getCDCenterAlpha();
        int edgeColor = cdItem.getCDEdgeColor();
        float edgeAlpha = cdItem.getCDEdgeAlpha();
        float ringThickness = cdItem.getCDRingThickness();
        int segments = cdItem.getCDSegments();

        float centerR = ((centerColor >> 16) & 0xFF) / 255.0f;
        float centerG = ((centerColor >> 8) & 0xFF) / 255.0f;
        float centerB = (centerColor & 0xFF) / 255.0f;

        float edgeR = ((edgeColor >> 16) & 0xFF) / 255.0f;
        float edgeG = ((edgeColor >> 8) & 0xFF) / 255.0f;
        float edgeB = (edgeColor & 0xFF) / 255.0f;

        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, 0.0F, cdItem.getCDZOffset());

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With culling off the disc is drawn from both sides, and with depth writes off it leaves
        // the depth buffer unchanged.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();

        RenderSystem.setShader(GameRenderer::m_172811_);
        // Each begin with a vertex mode is followed by its vertices and then tesselator.m_85914_()
        // before the builder is begun with the next mode.
        bufferBuilder.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // The circle's radius is 0.3 * size while the ring starts at size * (1 - ringThickness);
        // with size 1 and thickness 0.2, the band from 0.3 to 0.8 gets no geometry.
        renderCenterCircle(matrix, bufferBuilder, size, centerR, centerG, centerB, centerAlpha, segments);
        tesselator.m_85914_();

        bufferBuilder.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        renderCDRing(matrix, bufferBuilder, size, ringThickness,
                centerR, centerG, centerB, centerAlpha,
                edgeR, edgeG, edgeB, edgeAlpha, segments);
        tesselator.m_85914_();

        // These set fixed values rather than restoring what was set before the call.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        poseStack.m_85849_();
    }

    /**
     * Fan layout: the center vertex first, then segments + 1 rim vertices, the last one repeating
     * angle 0 to close the circle.
     */
    private static void renderCenterCircle(Matrix4f matrix, BufferBuilder buffer, float radius,
                                          float r, float g, float b, float a, int segments) {
        buffer.m_252986_(matrix, 0.0F, 0.0F, 0.0F).m_85950_(r, g, b, a).m_5752_();

        float angleStep = (float) (Math.PI * 2 / segments);
        for (int i = 0; i <= segments; i++) {
            float angle = i * angleStep;
            float x = (float) Math.cos(angle) * radius * 0.3f;
            float y = (float) Math.sin(angle) * radius * 0.3f;
            buffer.m_252986_(matrix, x, y, 0.0F).m_85950_(r, g, b, a).m_5752_();
        }
    }

    private static void renderCDRing(Matrix4f matrix, BufferBuilder buffer, float outerRadius,
                                    float ringThickness, float centerR, float centerG, float centerB, float centerA,
                                    float edgeR, float edgeG, float edgeB, float edgeA, int segments) {

        // ringThickness is a fraction of the outer radius: size 2 and thickness 0.25 give an inner
        // radius of 1.5.
        float innerRadius = outerRadius * (1.0f - ringThickness);
        float angleStep = (float) (Math.PI * 2 / segments);

        // Runs to segments inclusive so the final pair repeats angle 0 and the strip closes; that
        // is 2 * (segments + 1) vertices.
        for (int i = 0; i <= segments; i++) {
            float angle = i * angleStep;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);

            float innerX = cos * innerRadius;
            float innerY = sin * innerRadius;
            float outerX = cos * outerRadius;
            float outerY = sin * outerRadius;

            // Emitting inner then outer for every angle keeps the strip zigzagging between the two
            // edges. The inner edge takes the center color and the outer edge the edge color, so
            // the gradient runs across the ring.
            buffer.m_252986_(matrix, innerX, innerY, 0.0F)
                    .m_85950_(centerR, centerG, centerB, centerA).m_5752_();
            buffer.m_252986_(matrix, outerX, outerY, 0.0F)
                    .m_85950_(edgeR, edgeG, edgeB, edgeA).m_5752_();
        }
    }

    /**
     * Like renderCDEffect but without the center circle, emitting the ring as separate quads in
     * one batch.
     */
    public static void renderCDEffectHQ(PoseStack poseStack, ICD cdItem) {
        if (cdItem == null || !cdItem.shouldRenderCD()) {
            return;
        }

        float size = cdItem.getCDSize();
        int centerColor = cdItem.getCDCenterColor();
        float centerAlpha = cdItem.getCDCenterAlpha();
        int edgeColor = cdItem.getCDEdgeColor();
        float edgeAlpha = cdItem.getCDEdgeAlpha();
        float ringThickness = cdItem.getCDRingThickness();
        int segments = cdItem.getCDSegments();

        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, 0.0F, cdItem.getCDZOffset());

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();

        RenderSystem.setShader(GameRenderer::m_172811_);

        float innerRadius = size * (1.0f - ringThickness);
        float outerRadius = size;

        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        renderRadialGradient(matrix, bufferBuilder, innerRadius, outerRadius,
                centerColor, centerAlpha, edgeColor, edgeAlpha, segments);

        tesselator.m_85914_();

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        poseStack.m_85849_();
    }

    private static void renderRadialGradient(Matrix4f matrix, BufferBuilder buffer,
                                             float innerRadius, float outerRadius,
                                             int centerColor, float centerAlpha,
                                             int edgeColor, float edgeAlpha, int segments) {
        float angleStep = (float) (Math.PI * 2 / segments);

        float centerR = ((centerColor >> 16) & 0xFF) / 255.0f;
        float centerG = ((centerColor >> 8) & 0xFF) / 255.0f;
        float centerB = (centerColor & 0xFF) / 255.0f;

        float edgeR = ((edgeColor >> 16) & 0xFF) / 255.0f;
        float edgeG = ((edgeColor >> 8) & 0xFF) / 255.0f;
        float edgeB = (edgeColor & 0xFF) / 255.0f;

        // Each segment spans angle i to i + 1, so the loop stops before segments; the last quad
        // ends at 2π, meeting the first.
        for (int i = 0; i < segments; i++) {
            float angle1 = i * angleStep;
            float angle2 = (i + 1) * angleStep;

            float cos1 = (float) Math.cos(angle1);
            float sin1 = (float) Math.sin(angle1);
            float cos2 = (float) Math.cos(angle2);
            float sin2 = (float) Math.sin(angle2);

            float innerX1 = cos1 * innerRadius;
            float innerY1 = sin1 * innerRadius;
            float innerX2 = cos2 * innerRadius;
            float innerY2 = sin2 * innerRadius;

            float outerX1 = cos1 * outerRadius;
            float outerY1 = sin1 * outerRadius;
            float outerX2 = cos2 * outerRadius;
            float outerY2 = sin2 * outerRadius;

            // Vertices go inner1, outer1, outer2, inner2, walking around the quad's edge; inner
            // corners carry the center color, outer ones the edge color.
            buffer.m_252986_(matrix, innerX1, innerY1, 0.0F)
                    .m_85950_(centerR, centerG, centerB, centerAlpha).m_5752_();

            buffer.m_252986_(matrix, outerX1, outerY1, 0.0F)
                    .m_85950_(edgeR, edgeG, edgeB, edgeAlpha).m_5752_();

            buffer.m_252986_(matrix, outerX2, outerY2, 0.0F)
                    .m_85950_(edgeR, edgeG, edgeB, edgeAlpha).m_5752_();

            buffer.m_252986_(matrix, innerX2, innerY2, 0.0F)
                    .m_85950_(centerR, centerG, centerB, centerAlpha).m_5752_();
        }
    }
}
