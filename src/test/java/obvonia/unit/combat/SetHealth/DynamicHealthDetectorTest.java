/*
 * Tests the reflective health writer on Warded, an entity whose reported health comes from one
 * float field while its setter does nothing. The detector is expected to find that field by trying
 * numeric fields and to put back any field whose change left the reported health alone. It is also
 * expected to cache the found field per class, and HealthManager to fall back to it. Each test
 * clears the static caches first, so no test inherits another's result.
 */
package obvonia.unit.combat.SetHealth;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class DynamicHealthDetectorTest {
    /** Test-only entity, registered nowhere: its health lives in its own field and it refuses m_21153_. */
    static class Warded extends LivingEntity {
        static final EntityType<Warded> TYPE = EntityType.Builder.<Warded>m_20704_(Warded::new, MobCategory.MONSTER).m_20712_("warded");
        /**
         * Both fields start at 20, equal to the health shown, so matching on value alone cannot
         * tell them apart.
         */
        float shield = 20.0F;
        float vitality = 20.0F;
        Warded(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }
        @Override public float m_21223_() { return vitality; }
        /**
         * Because this ignores its argument, any write that shows must go through the vitality
         * field.
         */
        @Override public void m_21153_(float health) { }
    }

    @Test
    void findsTheFieldThatHoldsHealthWritesTheTargetAndCachesItPerClass() {
        ServerLevel level = Launcher.load().server().m_129783_();
        DynamicHealthDetector.clearAllCaches();
        Warded a = Warded.TYPE.m_20615_(level), b = Warded.TYPE.m_20615_(level);
        assertFalse(DynamicHealthDetector.tryUsingCachedFields(a, 7.0F), "nothing cached yet");

        DynamicHealthDetector.handleRealHealth(a, 7.0F);
        assertEquals(7.0F, a.m_21223_());
        assertEquals(20.0F, a.shield, "a field that moves nothing gets its old value back");

        assertTrue(DynamicHealthDetector.tryUsingCachedFields(b, 3.0F));
        assertEquals(3.0F, b.vitality);
        assertEquals(20.0F, b.shield);
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        // A Zombie is another class, so nothing is cached for it and its health stays at 20.
        assertFalse(DynamicHealthDetector.tryUsingCachedFields(zombie, 3.0F), "the cache is per class");
        assertEquals(20.0F, zombie.m_21223_());
    }

    @Test
    void activeScanningTriesEveryNumericFieldEvenWhenNoneEqualsTheHealthShown() {
        ServerLevel level = Launcher.load().server().m_129783_();
        DynamicHealthDetector.clearAllCaches();
        Warded a = Warded.TYPE.m_20615_(level);
        // Now no field equals the 20 shown; the scan must still find vitality and return shield to
        // 11.
        a.shield = 11.0F;
        DynamicHealthDetector.initiateActiveScanning(a, 5.0F);
        assertEquals(5.0F, a.m_21223_());
        assertEquals(11.0F, a.shield);
        // A fresh instance is handled from the cache that the scan filled.
        assertTrue(DynamicHealthDetector.tryUsingCachedFields(Warded.TYPE.m_20615_(level), 9.0F));
    }

    @Test
    void healthManagerFallsBackToTheDetectorWhenTheDirectWriteDoesNotShow() {
        DynamicHealthDetector.clearAllCaches();
        Warded a = Warded.TYPE.m_20615_(Launcher.load().server().m_129783_());
        assertTrue(HealthManager.setEntityHealth(a, 7.0F));
        assertEquals(7.0F, a.m_21223_());
    }
}
