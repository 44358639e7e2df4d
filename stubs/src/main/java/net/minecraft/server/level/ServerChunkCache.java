// Stand-in for Minecraft's ServerChunkCache: only what this mod calls; no chunks, packets for an entity's watchers are kept in a list.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    public record Sent(Entity entity, Packet<?> packet, boolean toSelf) { }
    public final List<Sent> sent = new ArrayList<>();
    public void m_8445_(Entity entity, Packet<?> packet) { sent.add(new Sent(entity, packet, false)); }
    public void m_8394_(Entity entity, Packet<?> packet) { sent.add(new Sent(entity, packet, true)); }
}
