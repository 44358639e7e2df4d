// Stand-in for Minecraft's RenderSystem: only what this mod calls. GL state is kept in fields, draws are recorded.
package com.mojang.blaze3d.systems;
import com.mojang.blaze3d.vertex.BufferBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
public class RenderSystem {
    /**
     * These are plain fields only; unlike Minecraft, no GL state is set.
     */
    public static boolean blend, cull = true, depthMask = true;
    public static String blendFunc = "none", shader;
    public static float lineWidth = 1.0f;
    public static final float[] shaderColor = {1f, 1f, 1f, 1f};
    public static final List<BufferBuilder.Batch> DRAWN = new ArrayList<>();
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() { blendFunc = "src_alpha,one_minus_src_alpha"; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void depthMask(boolean mask) { depthMask = mask; }
    public static void lineWidth(float width) { lineWidth = width; }
    public static void setShader(Supplier<ShaderInstance> supplier) { ShaderInstance s = supplier.get(); shader = s == null ? null : s.getName(); }
    public static void setShaderColor(float r, float g, float b, float a) { shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a; }
    /**
     * This only records the batch in DRAWN, whereas Minecraft issues a real OpenGL draw.
     */
    public static void draw(BufferBuilder.Batch batch) { DRAWN.add(batch); }
}
