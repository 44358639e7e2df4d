// Stand-in for Minecraft's BufferBuilder: only what this mod calls. Vertices are kept in memory.
package com.mojang.blaze3d.vertex;
import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;
    private List<Vertex> vertices = new ArrayList<>();
    private Vertex current;
    private int[] defaultColor;
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.mode = mode; this.format = format; this.building = true; this.vertices = new ArrayList<>(); this.current = null;
    }
    public void begin(VertexFormat.Mode mode, VertexFormat format) { m_166779_(mode, format); }
    public boolean isBuilding() { return building; }
    private Vertex cur() {
        if (!building) throw new IllegalStateException("Not building!");
        if (current == null) current = new Vertex();
        return current;
    }
    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        Vertex v = cur(); v.x = (float) x; v.y = (float) y; v.z = (float) z; return this;
    }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { Vertex v = cur(); v.r = r; v.g = g; v.b = b; v.a = a; return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { Vertex c = cur(); c.u = u; c.v = v; return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { cur().overlay = u & 0xFFFF | v << 16; return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { cur().light = u & 0xFFFF | v << 16; return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { Vertex v = cur(); v.nx = x; v.ny = y; v.nz = z; return this; }
    @Override public void m_5752_() {
        Vertex v = cur();
        if (defaultColor != null) { v.r = defaultColor[0]; v.g = defaultColor[1]; v.b = defaultColor[2]; v.a = defaultColor[3]; }
        vertices.add(v); current = null;
    }
    @Override public void m_7404_(int r, int g, int b, int a) { defaultColor = new int[]{r, g, b, a}; }
    @Override public void m_141991_() { defaultColor = null; }
    /**
     * Minecraft's end takes no argument and returns the packed buffer. This one snapshots the
     * current RenderSystem state into a Batch, so state changed between end and the draw is not
     * seen.
     */
    public Batch end(String renderType) {
        if (!building) throw new IllegalStateException("Not building!");
        building = false; current = null;
        return new Batch(renderType, mode, format, List.copyOf(vertices), RenderSystem.shader, RenderSystem.blend, RenderSystem.cull,
                RenderSystem.depthMask, RenderSystem.lineWidth, RenderSystem.shaderColor.clone());
    }
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int r = 255, g = 255, b = 255, a = 255, overlay, light;
        @Override public String toString() { return String.format("(%.3f,%.3f,%.3f rgba=%d,%d,%d,%d)", x, y, z, r, g, b, a); }
    }
    public record Batch(String renderType, VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices, String shader,
                        boolean blend, boolean cull, boolean depthMask, float lineWidth, float[] shaderColor) {}
}
