// Stand-in for Minecraft's NumericTag: the shared base of the number tags the mod writes and reads.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_7061_();
    @Override public String toString() { return String.valueOf(m_7061_()); }
}
