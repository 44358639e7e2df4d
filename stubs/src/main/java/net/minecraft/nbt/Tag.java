// Stand-in for Minecraft's Tag: only what this mod calls (the typed NBT tag base with its type id).
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();
}
