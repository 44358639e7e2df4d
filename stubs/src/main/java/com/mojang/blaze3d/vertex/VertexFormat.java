// Stand-in for Minecraft's VertexFormat: only what this mod calls.
package com.mojang.blaze3d.vertex;
import java.util.List;
public class VertexFormat {
    private final String name;
    private final List<String> elements;
    /**
     * Names only, with no sized elements as in Minecraft.
     */
    public VertexFormat(String name, String... elements) { this.name = name; this.elements = List.of(elements); }
    public List<String> getElementNames() { return elements; }
    @Override public String toString() { return name + elements; }
    public enum Mode {
        LINES, DEBUG_LINES, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS
    }
}
