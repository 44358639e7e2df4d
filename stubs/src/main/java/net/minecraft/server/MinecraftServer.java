// Stand-in for Minecraft's MinecraftServer: only what this mod calls.
package net.minecraft.server;

public abstract class MinecraftServer {
}
