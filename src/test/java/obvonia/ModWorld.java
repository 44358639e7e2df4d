package obvonia;

import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import standin.Launcher;

/**
 * The mod loaded once through the launcher, shared by all tests; reset() gives each test a world
 * with only a survival player at (0.5, 64, 0.5) on the stone floor.
 */
final class ModWorld {
    private static ServerPlayer player;

    static Launcher.Game game() {
        return Launcher.load();
    }

    static ServerLevel level() {
        return game().server().m_129783_();
    }

    static ServerPlayer player() {
        if (player == null) player = game().player();
        return player;
    }

    static void tick(int ticks) {
        Launcher.tick(ticks);
    }

    static ServerPlayer reset() {
        for (ServerLevel level : game().server().m_129785_()) {
            for (Entity entity : level.m_45933_(null, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7)))
                if (entity != player()) entity.m_142467_(Entity.RemovalReason.DISCARDED);
            level.sounds.clear();
            level.particles.clear();
        }
        if (player().m_213877_() || player().m_21223_() <= 0) {
            game().server().players.remove(player);
            player = game().server().addPlayer();
            Minecraft.m_91087_().f_91074_ = player;
        }
        player.m_143403_(GameType.SURVIVAL);
        player.m_21219_();
        player.m_21153_(player.m_21233_());
        Collections.fill(player.m_150109_().f_35974_, ItemStack.f_41583_);
        player.m_150109_().f_35977_ = 0;
        player.m_6027_(0.5, 64, 0.5);
        player.m_20256_(Vec3.f_82478_);
        return player;
    }

    private ModWorld() {
    }
}
