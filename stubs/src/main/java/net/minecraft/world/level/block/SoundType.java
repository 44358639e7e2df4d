// Stand-in for Minecraft's SoundType: only what this mod calls.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone", 1.0F, 1.0F);
    private final String name;
    private final float volume, pitch;
    public SoundType(String name, float volume, float pitch) { this.name = name; this.volume = volume; this.pitch = pitch; }
    public float m_56773_() { return volume; }
    public float m_56774_() { return pitch; }
    @Override public String toString() { return "SoundType[" + name + "]"; }
}
