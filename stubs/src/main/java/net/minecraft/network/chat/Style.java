// Stand-in for Minecraft's Style: only what this mod calls.
package net.minecraft.network.chat;

public class Style {
}
