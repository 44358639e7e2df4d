// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what this mod calls.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    private double lastGoodX, lastGoodY, lastGoodZ;
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.f_9743_ = player; }
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        // Minecraft sends a position packet awaiting confirmation; this just moves.
        f_9743_.m_7678_(x, y, z, yRot, xRot);
        m_9953_();
    }
    public void m_9953_() { lastGoodX = f_9743_.m_20185_(); lastGoodY = f_9743_.m_20186_(); lastGoodZ = f_9743_.m_20189_(); }
}
