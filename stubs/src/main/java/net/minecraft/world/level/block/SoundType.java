// Stand-in for Minecraft's SoundType: only what this mod calls.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone");
    private final String name;
    public SoundType(String name) { this.name = name; }
    @Override public String toString() { return "SoundType[" + name + "]"; }
}
