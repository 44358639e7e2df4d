// Stand-in for Minecraft's Packet: only what this mod calls; packets are plain records, nothing is sent.
package net.minecraft.network.protocol;

public interface Packet<T> { }
