/*
 * Checks that a zombie's death raises a ghost 3 blocks above it about one time in twenty, with one
 * level event per ghost. Deaths of a godsick pig or a bat raise none. kill400 swaps the level's
 * random for one seeded with 7, so the counts repeat, and restores the old one in finally.
 */
package obvonia.gameContent.manager;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import obvonia.ModWorld;
import obvonia.register.entityRegister;
import standin.Launcher;

class GhostSpawManagerTest {
    private static final AABB ALL = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);

    /** Kills 400 entities of the type, spread out in the air away from the player, with the level's random seeded. */
    private static List<LivingEntity> kill400(EntityType<? extends LivingEntity> type) throws Exception {
        ModWorld.reset();
        ServerLevel level = Launcher.load().server().m_129783_();
        Field rnd = Level.class.getField("f_46441_");
        rnd.setAccessible(true);
        RandomSource old = level.f_46441_;
        rnd.set(level, RandomSource.m_216335_(7L));
        List<LivingEntity> dead = new ArrayList<>();
        try {
            for (int i = 0; i < 400; i++) {
                LivingEntity e = type.m_20615_(level);
                // A 20 by 20 grid with 4 blocks between entities, at y 80 in open air, away from
                // the player at the origin.
                e.m_6034_(200.5 + (i % 20) * 4, 80, 200.5 + (i / 20) * 4);
                level.m_7967_(e);
                // 1000 damage kills any of these types outright, as the next assertion checks.
                e.m_6469_(level.m_269111_().m_269264_(), 1000.0F);
                assertTrue(e.m_21224_());
                dead.add(e);
            }
        } finally {
            rnd.set(level, old);
        }
        return dead;
    }

    @Test
    void zombieDeathsRaiseGhostsThreeBlocksAboveAtAboutOneInTwenty() throws Exception {
        List<LivingEntity> dead = kill400(EntityType.f_20501_);
        ServerLevel level = Launcher.load().server().m_129783_();
        List<? extends Entity> ghosts = level.m_142425_(entityRegister.GHOST_HUMAN.get(), ALL, e -> true);
        // 5% of 400 is 20; the range 5 to 40 allows for random spread.
        assertTrue(ghosts.size() >= 5 && ghosts.size() <= 40, "5% of 400 deaths, got " + ghosts.size());
        for (Entity ghost : ghosts)
            assertTrue(dead.stream().anyMatch(z -> z.m_20185_() == ghost.m_20185_() && z.m_20189_() == ghost.m_20189_() && z.m_20186_() + 3.0 == ghost.m_20186_()),
                    "a ghost stands 3 above a dead zombie: " + ghost);
        // Events of type 2006 at y 80 with x of 200 or more come from this grid's deaths. Their
        // count must equal the number of ghosts.
        assertEquals(ghosts.size(), level.levelEvents.stream().filter(e -> e.type() == 2006 && e.pos().m_123342_() == 80 && e.pos().m_123341_() >= 200).count(), "one effect per ghost");
    }

    @Test
    void deathsOfOtherMonstersOrOfCreaturesRaiseNoGhost() throws Exception {
        kill400(entityRegister.GODSICK_PIG.get());
        assertTrue(Launcher.load().server().m_129783_().m_142425_(entityRegister.GHOST_HUMAN.get(), ALL, e -> true).isEmpty());
        // Builds a bat entity type on the spot so the bat can be killed like the others.
        kill400(EntityType.Builder.<Bat>m_20704_(Bat::new, MobCategory.AMBIENT).m_20712_("bat"));
        assertTrue(Launcher.load().server().m_129783_().m_142425_(entityRegister.GHOST_HUMAN.get(), ALL, e -> true).isEmpty(), "a bat is no humanoid");
    }
}
