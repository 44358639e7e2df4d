// Stand-in for Minecraft's Style: only what this mod calls (a text colour, unset by default).
package net.minecraft.network.chat;

public class Style {
    public static final Style f_131099_ = new Style(null);
    private final Integer color;
    private Style(Integer color) { this.color = color; }
    public Style m_178520_(int rgb) { return new Style(rgb & 0xFFFFFF); }
    public Integer m_131135_() { return color; }
    public Style m_131146_(Style parent) { return color != null ? this : parent; }
    public boolean isEmpty() { return color == null; }
    @Override public String toString() { return color == null ? "Style{}" : String.format("Style{color=#%06X}", color); }
}
