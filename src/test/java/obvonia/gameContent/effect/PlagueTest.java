/*
 * Tests the plague effect by spawning mobs in the shared ModWorld level and ticking the game. A
 * carrier passes plague to a mob two blocks away but not to one four blocks away. Each carrier
 * checks once per 21 of its ticks, and a carrier down to 30 % of its health is removed and
 * replaced by its godsick form, adding conversion points to the level. A mob that matches no rule
 * becomes the godsick fail form. A player carrier brings no godsick form, and a weak godsick
 * carrier vanishes with no replacement and no points.
 */
package obvonia.gameContent.effect;

import static obvonia.ModWorld.level;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import obvonia.ModWorld;
import obvonia.gameContent.data.conversionPointsData.ConversionPointsDataManager;
import obvonia.gameContent.entity.Godsick.baseEntity.GodsickEntity;
import obvonia.register.effectRegister;
import obvonia.register.entityRegister;
import standin.Launcher;

class PlagueTest {
    private static ServerPlayer reset() throws Exception {
        ServerPlayer player = ModWorld.reset();
        player.m_143403_(GameType.CREATIVE); // no target for the mobs here
        return player;
    }

    private static MobEffect plague() {
        return effectRegister.Plague.get();
    }

    /**
     * Spawns a mob at y 64 and can give it plague for 200 ticks, longer than any wait in these
     * tests.
     */
    private static <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z, boolean plague) {
        T e = type.m_20615_(level());
        e.m_6027_(x, 64, z);
        level().m_7967_(e);
        if (plague) e.m_7292_(new MobEffectInstance(plague(), 200));
        return e;
    }

    /**
     * Lists entities of the given type within one block of the mob's block position, where its
     * godsick form appears.
     */
    private static List<Entity> around(LivingEntity e, EntityType<?> type) {
        return level().m_45933_(null, new AABB(e.m_20183_()).m_82400_(1)).stream().filter(x -> x.m_6095_() == type).toList();
    }

    @Test
    void spreadsToLivingNeighboursAndTurnsAWeakCarrierIntoItsGodsickForm() throws Exception {
        reset();
        int points = ConversionPointsDataManager.getProgress(level());
        Zombie carrier = spawn(EntityType.f_20501_, 10.5, -10.5, true);
        // The near mob stands two blocks from the carrier and the far one four, which brackets the
        // spread distance.
        Zombie near = spawn(EntityType.f_20501_, 8.5, -10.5, false);
        Zombie far = spawn(EntityType.f_20501_, 14.5, -10.5, false);
        Launcher.tick(21);
        assertTrue(near.m_21023_(plague()));
        assertFalse(far.m_21023_(plague()));
        assertFalse(carrier.m_213877_(), "above 30 % health");
        assertEquals(points, ConversionPointsDataManager.getProgress(level()));

        // 6 of the zombie's 20 maximum health is 30 %, low enough to convert, while full health
        // was not.
        carrier.m_21153_(6.0f);
        Launcher.tick(21); // each carrier checks once in 21 of its own ticks
        assertTrue(carrier.m_213877_());
        assertEquals(1, around(carrier, entityRegister.GODSICK_ZOMBIE.get()).size());
        assertEquals(points + 6, ConversionPointsDataManager.getProgress(level()));
        assertFalse(near.m_213877_());
    }

    @Test
    void everyOneOfSeveralCarriersIsCheckedEach21Ticks() throws Exception {
        reset();
        // All three carriers, ten blocks apart, must convert within a single 21-tick wait, so
        // every carrier gets its own check.
        List<Zombie> carriers = List.of(spawn(EntityType.f_20501_, 10.5, 10.5, true),
                spawn(EntityType.f_20501_, 20.5, 10.5, true), spawn(EntityType.f_20501_, 30.5, 10.5, true));
        carriers.forEach(c -> c.m_21153_(6.0f));
        Launcher.tick(21);
        for (Zombie carrier : carriers) assertTrue(carrier.m_213877_(), "converted at x " + carrier.m_20185_());
    }

    @Test
    void aCarrierMatchingNoRuleBecomesGodsickFail() throws Exception {
        reset();
        int points = ConversionPointsDataManager.getProgress(level());
        LivingEntity golem = spawn(entityRegister.ENDER_GOLEM.get(), -10.5, -10.5, true);
        golem.m_21153_(12.0f);
        Launcher.tick(21);
        assertTrue(golem.m_213877_());
        assertEquals(1, around(golem, entityRegister.GODSICK_FAIL.get()).size());
        // For the golem at 12 health, the fail form adds 40 / 10 + 2 = 6 points.
        assertEquals(points + 40 / 10 + 2, ConversionPointsDataManager.getProgress(level()));
    }

    @Test
    void playersAndGodsickMobsAreNotConverted() throws Exception {
        ServerPlayer player = reset();
        player.m_6027_(-10.5, 64, 10.5);
        int points = ConversionPointsDataManager.getProgress(level());
        GodsickEntity godsick = spawn(entityRegister.GODSICK_ZOMBIE.get(), -8.5, 10.5, false);
        player.m_7292_(new MobEffectInstance(plague(), 200));
        // 5 health is low enough to convert a mob, yet the player must produce no godsick form and
        // no points.
        player.m_21153_(5.0f);
        Launcher.tick(21);
        assertFalse(godsick.m_21023_(plague()), "plague does not spread to godsick mobs");
        godsick.m_7292_(new MobEffectInstance(plague(), 200));
        godsick.m_21153_(5.0f);
        Launcher.tick(21);
        // The box spans x -20 to 0 and z 0 to 20, covering the player and the godsick mob at x
        // -8.5, z 10.5.
        AABB box = new AABB(-20, 60, 0, 0, 70, 20);
        assertEquals(0, level().m_6443_(GodsickEntity.class, box, e -> true).size(), "the weak godsick carrier is gone, no new one came");
        assertEquals(points, ConversionPointsDataManager.getProgress(level()));
    }
}
