/*
 * Checks the seven obvonia seven_deadly_sins advancements. Picking up, taking a crafting result
 * of, or taking a smelting result of a sin item grants that sin's advancement and no other. A
 * non-sin item or an empty result grants none. Each test builds its own player with freshPlayer,
 * acts through pickUp and the interaction helpers, then reads every sin's progress through done.
 */
package obvonia.gameContent.manager.Achievement;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import obvonia.ModWorld;
import obvonia.register.itemRegister;
import standin.Interact;
import standin.Launcher;

class AchievementManagerTest {
    /**
     * Every advancement is checked, not just the expected ones, so an award to the wrong sin also
     * fails.
     */
    private static final List<String> SINS = List.of("lust", "envy", "gluttony", "greed", "pride", "sloth", "wrath");

    // A fresh player of its own (advancements are never revoked), in the overworld away from other tests.
    private static ServerPlayer freshPlayer() {
        ModWorld.reset();
        MinecraftServer server = Launcher.load().server();
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), "Sinner");
        p.m_7678_(1600.5, 64, 0.5, 0, 0);
        server.m_129783_().m_7967_(p);
        return p;
    }

    private static boolean done(ServerPlayer p, String sin) {
        // Looks up the advancement by its id under seven_deadly_sins and reports whether the
        // player's progress on it is complete.
        return p.m_8960_().m_135996_(p.f_8924_.m_129889_().m_136041_(new ResourceLocation("obvonia", "seven_deadly_sins/" + sin))).m_8193_();
    }

    private static void pickUp(ServerPlayer p, Supplier<Item> item) {
        ServerLevel level = (ServerLevel) p.m_9236_();
        level.m_7967_(new ItemEntity(level, p.m_20185_(), p.m_20186_(), p.m_20189_(), new ItemStack(item.get())));
        // Two ticks give the player time to collect the dropped item; the caller's "picked up"
        // assertion checks that it happened.
        Launcher.tick(2);
    }

    @Test
    void pickingUpCraftingOrSmeltingASinAwardsItsAdvancement() throws Exception {
        ServerPlayer p = freshPlayer();
        pickUp(p, itemRegister.LUST);
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == itemRegister.LUST.get()), "picked up");
        Interact.takeCraftResult(p, new ItemStack(itemRegister.ENVY.get()));
        Interact.takeSmeltResult(p, new ItemStack(itemRegister.GREED.get()));
        // Only the three sins acted on may be done; the other four must stay open.
        for (String sin : SINS) assertEquals(List.of("lust", "envy", "greed").contains(sin), done(p, sin), sin);
    }

    @Test
    void otherItemsAndEmptyResultsAwardNothing() throws Exception {
        ServerPlayer p = freshPlayer();
        pickUp(p, itemRegister.VOID_CRYSTAL);
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == itemRegister.VOID_CRYSTAL.get()), "picked up");
        Interact.takeCraftResult(p, new ItemStack(itemRegister.WAND.get()));
        // An empty stack from the smelter must not count as any sin.
        Interact.takeSmeltResult(p, ItemStack.f_41583_);
        for (String sin : SINS) assertFalse(done(p, sin), sin);
    }
}
