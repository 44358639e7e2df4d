// Stand-in for Minecraft's GameRenderer: only what this mod calls.
package net.minecraft.client.renderer;
import net.minecraft.client.Camera;
public class GameRenderer {
    /**
     * Shaders here are named objects only; Minecraft loads and compiles them from resources.
     */
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance LINES = new ShaderInstance("rendertype_lines");
    private final Camera mainCamera = new Camera();
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }
    public static ShaderInstance m_172757_() { return LINES; }
    public static ShaderInstance getRendertypeLinesShader() { return m_172757_(); }
    public Camera m_109153_() { return mainCamera; }
    public Camera getMainCamera() { return m_109153_(); }
}
