// Stand-in for Minecraft's LongTag: only what this mod calls.
package net.minecraft.nbt;

/**
 * Prints as a bare number; Minecraft appends L.
 */
public class LongTag extends NumericTag {
    private final long value;
    private LongTag(long value) { this.value = value; }
    public static LongTag m_128882_(long value) { return new LongTag(value); }
    @Override public byte m_7060_() { return 4; }
    @Override public Number m_7061_() { return value; }
    @Override public boolean equals(Object o) { return o instanceof LongTag t && t.value == value; }
    @Override public int hashCode() { return Long.hashCode(value); }
}
