// Stand-in for Minecraft's IntTag: only what this mod calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;
    private IntTag(int value) { this.value = value; }
    /**
     * Always a new tag; Minecraft reuses cached tags for -128 to 1024.
     */
    public static IntTag m_128679_(int value) { return new IntTag(value); }
    @Override public byte m_7060_() { return 3; }
    @Override public Number m_7061_() { return value; }
    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.value == value; }
    @Override public int hashCode() { return Integer.hashCode(value); }
}
