// Stand-in for the client's own player: a mirror of one server player in the client level, holding copies of its stacks.
package standin;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ClientPlayer extends Player {
    public final ServerPlayer server;
    public ClientPlayer(ServerPlayer server) { super(Minecraft.m_91087_().f_91073_, server.m_7755_().getString()); this.server = server; }
    @Override public boolean m_5833_() { return server.m_5833_(); }
    @Override public boolean m_7500_() { return server.m_7500_(); }
    // What the server sends the client: position, rotation, motion, health, abilities, cooldowns, and its own copies of the stacks.
    public ClientPlayer sync() {
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        m_5616_(server.m_6080_());
        m_20256_(server.m_20184_());
        f_19797_ = server.f_19797_;
        m_21153_(server.m_21223_());
        m_150110_().f_35934_ = server.m_150110_().f_35934_;
        m_150110_().f_35937_ = server.m_150110_().f_35937_;
        m_36335_().copyFrom(server.m_36335_());
        Inventory from = server.m_150109_(), to = m_150109_();
        copy(from.f_35974_, to.f_35974_); copy(from.f_35975_, to.f_35975_); copy(from.f_35976_, to.f_35976_);
        to.f_35977_ = from.f_35977_;
        return this;
    }
    private static void copy(List<net.minecraft.world.item.ItemStack> from, List<net.minecraft.world.item.ItemStack> to) {
        for (int i = 0; i < from.size(); i++) to.set(i, from.get(i).m_41777_());
    }
}
