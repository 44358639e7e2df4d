/*
 * Draws a flat hexagram-style shape in the PoseStack's XY plane for an IHexagram item. Either
 * entry method reads size, color, fade range, line width, fill flag and type from the item. It
 * then applies a Z offset and an optional rotation, sets blend, cull and depth state, and
 * dispatches on HexagramType. The shape methods place triangle corners on a circle, can submit
 * filled triangles with per-vertex fade alpha, and then submit edges as vertex pairs through the
 * shared Tesselator buffer. renderHexagramEffect keeps rotation per item key in a static
 * concurrent map, which cleanupCache empties. renderHexagramEffectSmooth derives the angle from
 * the player's tick count instead.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

import obvonia.render.API.Item.IHexagram;

public class HexagramRenderUnit {

    /**
     * The map is keyed by the caller's itemKey. An entry is created on first render and lives
     * until cleanupCache runs, so a reused key resumes its stored angle.
     */
    private static final Map<String, HexagramRenderState> hexagramStateCache = new ConcurrentHashMap<>();

    /**
     * Mutable angle for one key. lastUpdateTime starts at creation, so the first update measures
     * from when the entry was made.
     */
    private static class HexagramRenderState {
        public float currentRotation = 0;
        public long lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * computeIfAbsent creates the entry atomically, so concurrent callers asking for the same new
     * key receive the same state object.
     */
    private static HexagramRenderState getStateForItem(String itemKey) {
        return hexagramStateCache.computeIfAbsent(itemKey, k -> new HexagramRenderState());
    }

    public static void renderHexagramEffect(
            PoseStack poseStack,
            IHexagram hexagramItem,
            String itemKey) {

        // A null item or a disabled flag returns before the PoseStack or RenderSystem is touched.
        if (hexagramItem == null || !hexagramItem.shouldRenderHexagram()) {
            return;
        }
        float size = hexagramItem.getHexagramSize();
        int color = hexagramItem.getHexagramColor();
        float fadeStart = hexagramItem.getHexagramFadeStart();
        float fadeEnd = hexagramItem.getHexagramFadeEnd();
        float rotationSpeed = hexagramItem.getHexagramRotationSpeed();
        float lineWidth = hexagramItem.getHexagramLineWidth();
        boolean filled = hexagramItem.isHexagramFilled();
        IHexagram.HexagramType type = hexagramItem.getHexagramType();

        // This m_85836_ is paired with m_85849_ at the end, and every RenderSystem change is
        // undone before that call.
        poseStack.m_85836_();
        poseStack.m_252880_(0, 0, hexagramItem.getHexagramZOffset());
        HexagramRenderState state = getStateForItem(itemKey);
        // updateRotation runs even when shouldRotate is false. The stored angle therefore keeps
        // advancing, and if rotation is switched on later it starts from the accumulated angle
        // rather than zero.
        float rotation = updateRotation(state, rotationSpeed);
        if (hexagramItem.shouldRotate()) {
            poseStack.m_252781_(Axis.f_252403_.m_252961_(rotation));
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With culling off, the triangles show from both sides whatever their winding. Both
        // culling and depth writes are restored after the switch.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        switch (type) {
            case DOUBLE_TRIANGLE ->
                    renderDoubleTriangle(poseStack, size, color, fadeStart, fadeEnd, lineWidth, filled);
            case SINGLE_TRIANGLE_UP ->
                    renderSingleTriangle(poseStack, size, color, fadeStart, fadeEnd, lineWidth, filled, 0);
            case SINGLE_TRIANGLE_DOWN ->
                    renderSingleTriangle(poseStack, size, color, fadeStart, fadeEnd, lineWidth, filled, (float) Math.PI);
            case OUTLINED ->
                    renderHexagramOutline(poseStack, size, color, fadeStart, fadeEnd, lineWidth);
        }
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        poseStack.m_85849_();
    }

    private static void renderDoubleTriangle(
            PoseStack poseStack,
            float size,
            int color,
            float fadeStart,
            float fadeEnd,
            float lineWidth,
            boolean filled) {

        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;

        // The filled pass is closed with m_85914_ before the line pass calls m_166779_ again on
        // the same builder, so triangles and lines never share a batch.
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        float triangleHeight = size;
        // size is used as the triangle's height, and a centroid lies two thirds of the height from
        // each corner. For example, size 3 gives a circumradius of 2.
        float triangleRadius = triangleHeight * 2 / 3;

        if (filled) {
            RenderSystem.setShader(GameRenderer::m_172811_);
            bufferBuilder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
            renderEquilateralTriangle(bufferBuilder, matrix, triangleRadius, 0, r, g, b, fadeStart, fadeEnd);
            // The second triangle is rotated 60 degrees, so its corners fall between those of the
            // first and the two form a six-pointed star.
            renderEquilateralTriangle(bufferBuilder, matrix, triangleRadius, (float) (Math.PI / 3), r, g, b, fadeStart, fadeEnd);

            tesselator.m_85914_();
        }
        RenderSystem.lineWidth(lineWidth);
        RenderSystem.setShader(GameRenderer::m_172811_);
        bufferBuilder.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

        // Edges use one flat alpha, the midpoint of the fade range: fadeStart 0.2 and fadeEnd 0.8
        // give 0.5.
        float alpha = (fadeStart + fadeEnd) / 2.0f;
        float[] triangle1 = calculateTriangleVertices(triangleRadius, 0);
        float[] triangle2 = calculateTriangleVertices(triangleRadius, (float) (Math.PI / 3));

        renderTriangleEdges(bufferBuilder, matrix, triangle1, r, g, b, alpha);
        renderTriangleEdges(bufferBuilder, matrix, triangle2, r, g, b, alpha);

        tesselator.m_85914_();
        // Line width is reset to 1 so that later line drawing does not inherit the item's width.
        RenderSystem.lineWidth(1.0f);
    }
    /**
     * Places three corners 120 degrees apart on a circle of the given radius, starting at rotation
     * radians. Rotation 0 puts the first corner at (radius, 0) and π puts it at (-radius, 0). The
     * result is flattened as [x0,y0,x1,y1,x2,y2].
     */
    private static float[] calculateTriangleVertices(float radius, float rotation) {
        float[] vertices = new float[6]; // 3个顶点，每个顶点2个坐标
        for (int i = 0; i < 3; i++) {
            float angle = rotation + i * (float) (2 * Math.PI / 3);
            vertices[i * 2] = (float) Math.cos(angle) * radius;
            vertices[i * 2 + 1] = (float) Math.sin(angle) * radius;
        }
        return vertices;
    }
    private static void renderEquilateralTriangle(
            BufferBuilder buffer,
            Matrix4f matrix,
            float radius,
            float rotation,
            float r, float g, float b,
            float fadeStart, float fadeEnd) {

        float[] vertices = calculateTriangleVertices(radius, rotation);
        // The corners are evenly spaced on a circle around the origin, so this centroid is (0,0)
        // up to float rounding, and each corner's distance is about radius.
        float centerX = (vertices[0] + vertices[2] + vertices[4]) / 3.0f;
        float centerY = (vertices[1] + vertices[3] + vertices[5]) / 3.0f;

        for (int i = 0; i < 3; i++) {
            float x = vertices[i * 2];
            float y = vertices[i * 2 + 1];
            float dx = x - centerX;
            float dy = y - centerY;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);

            // Because every corner is about radius away, t is close to 1 and each vertex gets
            // roughly fadeEnd. A radius of 0 makes this 0/0, which gives NaN.
            float t = distance / radius;
            float alpha = fadeStart + (fadeEnd - fadeStart) * t;

            buffer.m_252986_(matrix, x, y, 0)
                    .m_85950_(r, g, b, alpha)
                    .m_5752_();
        }
    }
    private static void renderTriangleEdges(
            BufferBuilder buffer,
            Matrix4f matrix,
            float[] vertices,
            float r, float g, float b, float alpha) {

        for (int i = 0; i < 3; i++) {
            int idx1 = i * 2;
            // idx2 wraps the third corner back to the first, giving edges 0-1, 1-2 and 2-0. Each
            // edge is written as two vertices because the line mode consumes vertices in pairs.
            int idx2 = ((i + 1) % 3) * 2;
            buffer.m_252986_(matrix, vertices[idx1], vertices[idx1 + 1], 0)
                    .m_85950_(r, g, b, alpha)
                    .m_5752_();
            buffer.m_252986_(matrix, vertices[idx2], vertices[idx2 + 1], 0)
                    .m_85950_(r, g, b, alpha)
                    .m_5752_();
        }
    }
    private static void renderSingleTriangle(
            PoseStack poseStack,
            float size,
            int color,
            float fadeStart,
            float fadeEnd,
            float lineWidth,
            boolean filled,
            float rotation) {

        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // This uses the same height-to-circumradius rule as the double triangle. Rotation π turns
        // the single triangle so that it points the opposite way.
        float radius = size * 2 / 3;
        float[] vertices = calculateTriangleVertices(radius, rotation);

        if (filled) {
            RenderSystem.setShader(GameRenderer::m_172811_);
            bufferBuilder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

            float centerX = (vertices[0] + vertices[2] + vertices[4]) / 3.0f;
            float centerY = (vertices[1] + vertices[3] + vertices[5]) / 3.0f;

            for (int i = 0; i < 3; i++) {
                float x = vertices[i * 2];
                float y = vertices[i * 2 + 1];
                float dx = x - centerX;
                float dy = y - centerY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                float t = distance / radius;
                float alpha = fadeStart + (fadeEnd - fadeStart) * t;

                bufferBuilder.m_252986_(matrix, x, y, 0)
                        .m_85950_(r, g, b, alpha)
                        .m_5752_();
            }

            tesselator.m_85914_();
        }

        RenderSystem.lineWidth(lineWidth);
        RenderSystem.setShader(GameRenderer::m_172811_);
        bufferBuilder.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

        // The outline alpha is again the fade midpoint, whether or not the fill was drawn.
        float alpha = (fadeStart + fadeEnd) / 2.0f;
        renderTriangleEdges(bufferBuilder, matrix, vertices, r, g, b, alpha);

        tesselator.m_85914_();
        RenderSystem.lineWidth(1.0f);
    }
    private static void renderHexagramOutline(
            PoseStack poseStack,
            float size,
            int color,
            float fadeStart,
            float fadeEnd,
            float lineWidth) {

        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // There is no fill pass here, so the fade range only sets the edge alpha through its
        // midpoint.
        float radius = size * 2 / 3;

        float[] triangle1 = calculateTriangleVertices(radius, 0);
        float[] triangle2 = calculateTriangleVertices(radius, (float) (Math.PI / 3)); // 60度

        float alpha = (fadeStart + fadeEnd) / 2.0f;

        RenderSystem.lineWidth(lineWidth);
        RenderSystem.setShader(GameRenderer::m_172811_);
        bufferBuilder.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

        renderTriangleEdges(bufferBuilder, matrix, triangle1, r, g, b, alpha);

        renderTriangleEdges(bufferBuilder, matrix, triangle2, r, g, b, alpha);

        tesselator.m_85914_();
        RenderSystem.lineWidth(1.0f);
    }
    private static float updateRotation(HexagramRenderState state, float rotationSpeed) {
        // A speed of zero or less freezes the angle without refreshing lastUpdateTime. If the
        // speed later turns positive, the first delta covers the whole time since the last
        // advancing call.
        if (rotationSpeed <= 0) {
            return state.currentRotation;
        }
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - state.lastUpdateTime;

        // rotationSpeed is in radians per second. For example, speed π with a 500 ms gap adds π/2.
        float deltaRadians = rotationSpeed * (deltaTime / 1000.0f);
        state.currentRotation += deltaRadians;
        // Wrapping to 0..2π keeps the stored float small. The angle only grows here, so the
        // sign-preserving % never produces a negative value.
        state.currentRotation %= (float) (2 * Math.PI);
        state.lastUpdateTime = currentTime;
        return state.currentRotation;
    }

    /**
     * Drops every stored angle. The next render for any key starts again at 0 with a fresh
     * timestamp.
     */
    public static void cleanupCache() {
        hexagramStateCache.clear();
    }

    /**
     * Follows the same pipeline as renderHexagramEffect, but the angle comes from game ticks plus
     * partialTicks, so it interpolates between ticks without stored state.
     */
    public static void renderHexagramEffectSmooth(
            PoseStack poseStack,
            IHexagram hexagramItem,
            String itemKey,
            float partialTicks) {

        if (hexagramItem == null || !hexagramItem.shouldRenderHexagram()) {
            return;
        }

        float size = hexagramItem.getHexagramSize();
        int color = hexagramItem.getHexagramColor();
        float fadeStart = hexagramItem.getHexagramFadeStart();
        float fadeEnd = hexagramItem.getHexagramFadeEnd();
        float rotationSpeed = hexagramItem.getHexagramRotationSpeed();
        float lineWidth = hexagramItem.getHexagramLineWidth();
        boolean filled = hexagramItem.isHexagramFilled();
        IHexagram.HexagramType type = hexagramItem.getHexagramType();
        poseStack.m_85836_();
        poseStack.m_252880_(0, 0, hexagramItem.getHexagramZOffset());
        // The angle stays 0 when the Minecraft instance or f_91074_ is null, so the shape is then
        // drawn unrotated without falling back to the cache.
        float rotation = 0;
        if (hexagramItem.shouldRotate()) {
            try {
                // 以玩家 tick 计数加插值计算旋转，失败时退回按时间累计
                Minecraft minecraft = Minecraft.m_91087_();
                if (minecraft != null && minecraft.f_91074_ != null) {
                    float gameTime = minecraft.f_91074_.f_19797_ + partialTicks;
                    // f_19797_ plus partialTicks is divided by 20, then multiplied by
                    // rotationSpeed × π. Speed 1 therefore turns π radians per second, which is π
                    // times the rate updateRotation gives for the same speed.
                    rotation = (gameTime / 20.0f) * rotationSpeed * (float) Math.PI;
                }
            } catch (Exception e) {
                // Only a thrown exception reaches the per-key stored angle; the null checks above
                // do not lead here.
                HexagramRenderState state = getStateForItem(itemKey);
                rotation = updateRotation(state, rotationSpeed);
            }

            poseStack.m_252781_(Axis.f_252403_.m_252961_(rotation));
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        switch (type) {
            case DOUBLE_TRIANGLE ->
                    renderDoubleTriangle(poseStack, size, color, fadeStart, fadeEnd, lineWidth, filled);
            case SINGLE_TRIANGLE_UP ->
                    renderSingleTriangle(poseStack, size, color, fadeStart, fadeEnd, lineWidth, filled, 0);
            case SINGLE_TRIANGLE_DOWN ->
                    renderSingleTriangle(poseStack, size, color, fadeStart, fadeEnd, lineWidth, filled, (float) Math.PI);
            case OUTLINED ->
                    renderHexagramOutline(poseStack, size, color, fadeStart, fadeEnd, lineWidth);
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        // Balances the m_85836_ at the start of the method, after the RenderSystem state has
        // already been restored.
        poseStack.m_85849_();
    }
}
