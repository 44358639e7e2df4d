// Stand-in for Minecraft's ClientboundSetEntityDataPacket: only what this mod calls.
package net.minecraft.network.protocol.game;

public class ClientboundSetEntityDataPacket {
}
