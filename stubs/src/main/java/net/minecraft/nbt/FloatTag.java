// Stand-in for Minecraft's FloatTag: only what this mod calls.
package net.minecraft.nbt;

/**
 * Prints as a bare number; Minecraft appends f.
 */
public class FloatTag extends NumericTag {
    private final float value;
    private FloatTag(float value) { this.value = value; }
    public static FloatTag m_128566_(float value) { return new FloatTag(value); }
    @Override public byte m_7060_() { return 5; }
    @Override public Number m_7061_() { return value; }
    @Override public boolean equals(Object o) { return o instanceof FloatTag t && t.value == value; }
    @Override public int hashCode() { return Float.hashCode(value); }
}
