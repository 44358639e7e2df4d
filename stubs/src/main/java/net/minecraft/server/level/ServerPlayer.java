// Stand-in for Minecraft's ServerPlayer: only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements;
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(this);
        f_8941_.m_143473_(GameType.SURVIVAL);
    }
    public PlayerAdvancements m_8960_() { return advancements; }
    /**
     * Only switches the mode; Minecraft also notifies the client and, for spectator, stops riding.
     */
    public boolean m_143403_(GameType gameType) { return f_8941_.m_143473_(gameType); }
    public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }
    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
}
