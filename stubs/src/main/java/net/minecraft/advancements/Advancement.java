// Stand-in for Minecraft's Advancement: only what this mod calls.
package net.minecraft.advancements;

public class Advancement {
}
