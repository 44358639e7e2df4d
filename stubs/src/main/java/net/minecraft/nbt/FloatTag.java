// Stand-in for Minecraft's FloatTag: only what this mod calls.
package net.minecraft.nbt;

public class FloatTag {
}
