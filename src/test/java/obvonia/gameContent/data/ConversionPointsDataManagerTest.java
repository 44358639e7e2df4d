/*
 * Tests ConversionPointsDataManager, which keeps a progress count and a phase for each level.
 * Using the GODSICK item on a nearby mob adds 8000 points to the overworld, raises it to phase
 * one, messages its player, and is stored in saved data under DATA_NAME, which a new ServerLevel
 * built on the same files reads back. A table of increments then traces the phase thresholds and
 * their announcements, and the nether is shown to count apart.
 */
package obvonia.gameContent.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import static obvonia.ModWorld.reset;
import static obvonia.ModWorld.spawn;
import obvonia.gameContent.data.conversionPointsData.ConversionPointsDataManager;
import obvonia.register.itemRegister;
import standin.Launcher;

class ConversionPointsDataManagerTest {

    /**
     * Returns the text of each message from index from onward, so callers record the message count
     * first and see only what came after.
     */
    private static List<String> said(ServerPlayer player, int from) {
        return player.messages().subList(from, player.messages().size()).stream().map(Component::getString).toList();
    }

    @Test
    void usingGodsickRaisesThisLevelToPhaseOneTellsItsPlayersAndIsSaved() throws Exception {
        ServerPlayer player = reset();
        MinecraftServer server = Launcher.load().server();
        ServerLevel level = server.m_129783_();
        try {
            // A use counts only when it infects someone.
            spawn(EntityType.f_20501_, 3.5, 0.5);
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(itemRegister.GODSICK.get()));
            int before = player.messages().size();
            player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
            // One infecting use is worth 8000 points, exactly the phase-one threshold the second
            // test reaches with 7999 and then 1.
            assertEquals(8000, ConversionPointsDataManager.getProgress(level));
            assertEquals(1, ConversionPointsDataManager.getPhase(level));
            assertEquals(List.of("代价呢"), said(player, before));
            assertEquals(0, ConversionPointsDataManager.getPhase(server.m_129880_(Level.f_46429_)), "the nether keeps its own points");

            server.saveAll();
            CompoundTag saved = server.savedFiles.get(Level.f_46428_).get(ConversionPointsDataManager.DATA_NAME).m_128469_("data");
            assertEquals(8000, saved.m_128451_("progress"));
            assertEquals(1, saved.m_128451_("phase"));
            // A fresh ServerLevel over the same saved files proves the values come back from the
            // save, not from the first level object.
            ServerLevel reopened = new ServerLevel(server, Level.f_46428_, 0L, new GameRules(), level.m_204166_(new BlockPos(0, 64, 0)), -64, 384, server.savedFiles.get(Level.f_46428_));
            assertEquals(8000, ConversionPointsDataManager.getProgress(reopened));
            assertEquals(1, ConversionPointsDataManager.getPhase(reopened));
        } finally {
            // Runs even when an assertion fails, and the save after it writes the files again.
            reset();
            server.saveAll();
        }
    }

    @Test
    void phasesFollowTheThresholdsAndOnlyAChangeIsAnnouncedToThatLevelsPlayers() throws Exception {
        ServerPlayer player = reset();
        MinecraftServer server = Launcher.load().server();
        ServerLevel level = server.m_129783_(), nether = server.m_129880_(Level.f_46429_);
        try {
            // Each pair is an increment and the phase expected after it. Running totals are 7999,
            // 8000, 8100, 30000, 50000, 10000000 and 0, so phase one starts at 8000, phase two is
            // reached by 30000, phase three by 50000 and phase ten by ten million.
            int[][] steps = { { 7999, 0 }, { 1, 1 }, { 100, 1 }, { 21900, 2 }, { 20000, 3 }, { 9_950_000, 10 }, { -10_000_000, 0 } };
            // The message expected after each step, or null for none: a step that keeps the phase,
            // like 8000 to 8100, says nothing, and neither does the drop from ten back to zero.
            String[] expected = { null, "代价呢", null, "他们苏醒了", "NULL", "NULL", null };
            for (int i = 0; i < steps.length; i++) {
                int before = player.messages().size();
                ConversionPointsDataManager.addToWorldProgress(level, steps[i][0]);
                assertEquals(steps[i][1], ConversionPointsDataManager.getPhase(level), "step " + i);
                assertEquals(expected[i] == null ? List.of() : List.of(expected[i]), said(player, before), "step " + i);
            }
            assertEquals(0, ConversionPointsDataManager.getProgress(level));

            int before = player.messages().size();
            // The same 8000 that lifted the overworld to phase one now raises only the nether's
            // phase.
            ConversionPointsDataManager.addToWorldProgress(nether, 8000);
            assertEquals(1, ConversionPointsDataManager.getPhase(nether));
            assertEquals(0, ConversionPointsDataManager.getPhase(level));
            assertEquals(List.of(), said(player, before), "a player in the overworld hears nothing of the nether");
        } finally {
            reset();
        }
    }
}
