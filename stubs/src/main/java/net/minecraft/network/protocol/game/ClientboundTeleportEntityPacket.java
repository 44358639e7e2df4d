// Stand-in for Minecraft's ClientboundTeleportEntityPacket: only what this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundTeleportEntityPacket implements Packet<Object> {
    public final int id;
    public final double x, y, z;
    /**
     * Minecraft's packet stores rotations as bytes and adds onGround.
     */
    public final float yRot, xRot;
    public ClientboundTeleportEntityPacket(Entity entity) {
        id = entity.m_19879_(); x = entity.m_20185_(); y = entity.m_20186_(); z = entity.m_20189_(); yRot = entity.m_146908_(); xRot = entity.m_146909_();
    }
}
