// Stand-in for Minecraft's MutableComponent: only what this mod calls (literal text or a translation key, with a style).
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private Style style = Style.f_131099_;
    MutableComponent(String text, boolean translatable) { this.text = text; this.translatable = translatable; }
    @Override public String getString() { return text; }
    @Override public Style m_7383_() { return style; }
    public MutableComponent m_130948_(Style s) { this.style = s.m_131146_(this.style); return this; }
    @Override public String toString() { return (translatable ? "translation{" : "literal{") + text + "}" + (style.isEmpty() ? "" : style); }
}
