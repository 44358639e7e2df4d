/*
 * Checks the godsick item's use: which nearby living entities get the Plague effect, how the
 * world's conversion progress changes, and when the item is consumed and put on cooldown. spawn
 * places mobs at y 64 in the player's level. restore undoes any progress change, so each test
 * reads the progress, uses the item, reads it again and restores it before asserting.
 */
package obvonia.gameContent.item.modItem.Godsick;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import static obvonia.ModWorld.reset;
import obvonia.gameContent.data.conversionPointsData.ConversionPointsDataManager;
import obvonia.register.effectRegister;
import obvonia.register.entityRegister;
import obvonia.register.itemRegister;
import standin.Interact;
import standin.Launcher;

class GodsickTest {

    private static <T extends Entity> T spawn(ServerPlayer p, EntityType<T> type, double x, double z) {
        T e = type.m_20615_(p.m_9236_());
        e.m_7678_(x, 64, z, 0, 0);
        p.m_9236_().m_7967_(e);
        return e;
    }

    // Gives back the points a test added, so later tests see the phase they started with.
    private static void restore(ServerPlayer p, int before) {
        // Adds the difference back: with before 100 and a current 8100 it adds −8000, and a zero
        // difference adds nothing.
        ConversionPointsDataManager.addToWorldProgress(p.m_9236_(), before - ConversionPointsDataManager.getProgress(p.m_9236_()));
    }

    private static boolean ill(LivingEntity e) { return e.m_21023_(effectRegister.Plague.get()); }

    @Test
    void useInfectsLivingEntitiesInItsCubeAndIsUsedUp() throws Exception {
        ServerPlayer p = reset();
        ServerLevel nether = p.f_8924_.m_129880_(Level.f_46429_);
        // The nether's progress is read too, to show the use adds only to the player's own level.
        int before = ConversionPointsDataManager.getProgress(p.m_9236_()), netherBefore = ConversionPointsDataManager.getProgress(nether);
        var near = spawn(p, EntityType.f_20501_, 8.5, 0.5);
        // corner is 13.5 and 14.5 off the origin on two axes and outside is 20.5 off on one; the
        // first must be infected and the second missed.
        var corner = spawn(p, EntityType.f_20501_, -13.5, 14.5);
        var outside = spawn(p, EntityType.f_20501_, 20.5, 0.5);
        ItemStack s = new ItemStack(itemRegister.GODSICK.get());
        p.m_21008_(InteractionHand.MAIN_HAND, s);
        Interact.use(p, InteractionHand.MAIN_HAND);
        int after = ConversionPointsDataManager.getProgress(p.m_9236_());
        // Restoring before any assertion keeps the progress change from carrying into later tests
        // if an assertion fails.
        restore(p, before);
        assertEquals(before + 8000, after);
        assertTrue(ill(near) && ill(corner), "in the cube, corners included");
        assertFalse(ill(outside) || ill(p));
        assertTrue(p.m_21205_().m_41619_());
        assertEquals(netherBefore, ConversionPointsDataManager.getProgress(nether));
        assertTrue(p.m_36335_().m_41519_(itemRegister.GODSICK.get()));
        // The cooldown lasts 40 ticks: it is still set after 39 and cleared at 40.
        Launcher.tick(39);
        assertTrue(p.m_36335_().m_41519_(itemRegister.GODSICK.get()));
        Launcher.tick(1);
        assertFalse(p.m_36335_().m_41519_(itemRegister.GODSICK.get()));
    }

    @Test
    void godsickMobsAndTheIllAreSkippedAndAUseThatInfectsNobodyKeepsTheItemAndAddsNoProgress() throws Exception {
        ServerPlayer p = reset();
        int before = ConversionPointsDataManager.getProgress(p.m_9236_());
        var cow = spawn(p, entityRegister.GODSICK_COW.get(), 6.5, 0.5);
        var sick = spawn(p, EntityType.f_20501_, -6.5, 0.5);
        // A 30-tick Plague marks this zombie as already ill, so the use must skip it rather than
        // refresh it.
        sick.m_7292_(new MobEffectInstance(effectRegister.Plague.get(), 30, 0));
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(itemRegister.GODSICK.get()));
        Interact.use(p, InteractionHand.MAIN_HAND);
        int after = ConversionPointsDataManager.getProgress(p.m_9236_());
        restore(p, before);
        // With nobody infected the use changes nothing: the progress is the same, the item is kept
        // and no cooldown starts.
        assertEquals(before, after);
        assertFalse(ill(cow));
        assertEquals(1, p.m_21205_().m_41613_());
        assertFalse(p.m_36335_().m_41519_(itemRegister.GODSICK.get()));
        // After 31 ticks the zombie's own 30 ticks have run out, which shows the use did not
        // extend them.
        Launcher.tick(31);
        assertFalse(ill(sick), "its own 30 ticks were not renewed");
    }
}
