// Stand-in for Minecraft's Tesselator: only what this mod calls. end() records the batch in RenderSystem.DRAWN.
package com.mojang.blaze3d.vertex;
import com.mojang.blaze3d.systems.RenderSystem;
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    public static Tesselator m_85913_() { return INSTANCE; }
    public static Tesselator getInstance() { return INSTANCE; }
    public BufferBuilder m_85915_() { return builder; }
    public BufferBuilder getBuilder() { return builder; }
    public void m_85914_() { RenderSystem.draw(builder.end(null)); }
    public void end() { m_85914_(); }
}
