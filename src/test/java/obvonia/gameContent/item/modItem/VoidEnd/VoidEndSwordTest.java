/*
 * Checks the void end sword. A melee hit deals normal damage plus 4 true damage and pushes the
 * target 2 to 4 blocks along z, sinking it under a ceiling on about half the hits. Right-clicking
 * raises a shield that slows the owner and shows an icosahedron at the owner's position. The
 * shield hurts mobs within 5 blocks each tick, heals the owner by 5 when it ends, and leaves a
 * 400-tick cooldown. A static listener on the Forge event bus appends every death to DEATHS; the
 * list is shared by all tests and never cleared, so checks filter it by entity identity.
 */
package obvonia.gameContent.item.modItem.VoidEnd;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;
import obvonia.ModWorld;
import obvonia.register.itemRegister;
import obvonia.render.renderUnit.SolidIcosahedronRenderer;
import obvonia.unit.combat.derive.TrueHurtTargetUnit;
import standin.Interact;
import standin.Launcher;

class VoidEndSwordTest {
    private static final List<LivingEntity> DEATHS = new ArrayList<>();
    static { MinecraftForge.EVENT_BUS.addListener(VoidEndSwordTest::died); }
    private static void died(LivingDeathEvent e) { DEATHS.add(e.getEntity()); }

    private static ServerPlayer reset() {
        ServerPlayer p = ModWorld.reset();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(itemRegister.VOID_END_SWORD.get()));
        return p;
    }

    private static Zombie zombie(ServerPlayer p, double x, double z) {
        Zombie e = EntityType.f_20501_.m_20615_(p.m_9236_());
        e.m_7678_(x, 64, z, 0, 0);
        p.m_9236_().m_7967_(e);
        return e;
    }

    @Test
    void hitDealsTrueDamageAndPushesTheTarget2To4BlocksFurtherSunkUnderACeilingByChance() throws Exception {
        ServerPlayer p = reset();
        // Expected melee damage is the player's attack attribute plus the sword's own damage
        // bonus. A hit therefore lowers health by melee + 4.
        float melee = (float) p.m_21133_(Attributes.f_22281_) + ((SwordItem) itemRegister.VOID_END_SWORD.get()).m_43299_();
        // A ceiling over the landing row: on half the hits the target is sunk to 1.5 below it.
        for (int z = 5; z <= 7; z++) p.m_9236_().m_7731_(new BlockPos(0, 65, z), Blocks.f_50069_.m_49966_(), 3);
        Set<Double> ys = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            Zombie z = zombie(p, 0.5, 3.5);
            Interact.attack(p, z);
            assertEquals(z.m_21233_() - melee - 4.0F, z.m_21223_(), 1e-4);
            assertEquals(0.5, z.m_20185_(), 1e-9);
            // Start 3.5 plus a push of 2 to 4 gives 5.5 to 7.5.
            assertTrue(z.m_20189_() >= 5.5 && z.m_20189_() <= 7.5, "z " + z.m_20189_());
            // Over 30 hits, each sunk with even chance, both heights should appear: 64 unsunk and
            // 63.5, which is 1.5 below the ceiling at 65.
            ys.add(z.m_20186_());
            // Removing each zombie keeps it from blocking or shielding the next one spawned at the
            // same spot.
            z.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        }
        // Clears the ceiling so later tests start on an open floor.
        for (int z = 5; z <= 7; z++) p.m_9236_().m_7731_(new BlockPos(0, 65, z), Blocks.f_50016_.m_49966_(), 3);
        assertEquals(Set.of(64.0, 63.5), ys);
    }

    @Test
    void rightClickRaisesAShieldThatHurtsWithin5BlocksEachTickAndHealsTheOwnerAtItsEnd() throws Exception {
        ServerPlayer p = reset();
        // Starting at 10 health makes the 5-point heal at the shield's end visible.
        p.m_21153_(10.0F);
        // With the player at x 0.5, "in" stands 3 blocks away inside the 5-block radius and "out"
        // stands 6 blocks away outside it.
        Zombie in = zombie(p, 3.5, 0.5), out = zombie(p, 6.5, 0.5);
        Interact.use(p, InteractionHand.MAIN_HAND);
        assertTrue(p.m_21023_(MobEffects.f_19597_));
        var solid = List.copyOf(SolidIcosahedronRenderer.getAllActiveSolidIcosahedrons().values());
        assertEquals(1, solid.size());
        assertEquals(new Vec3(0.5, 64, 0.5), solid.get(0).position);
        assertTrue(p.m_36335_().m_41519_(itemRegister.VOID_END_SWORD.get()));
        Launcher.tick(1);
        // One tick in, the near zombie has lost exactly 2 health.
        assertEquals(in.m_21233_() - 2.0F, in.m_21223_(), 1e-4);
        // After 98 ticks the owner is still at 10, so the heal has not come early. On tick 99 it
        // rises to 15.
        Launcher.tick(97);
        assertEquals(10.0F, p.m_21223_(), 1e-4);
        Launcher.tick(1);
        assertEquals(15.0F, p.m_21223_(), 1e-4);
        // Two damage per tick over 99 ticks is far more than a zombie's health, so the near one is
        // dead while the far one is untouched.
        assertFalse(in.m_6084_());
        assertEquals(out.m_21233_(), out.m_21223_(), 1e-4);
        // The shield lasted 99 ticks, so 300 more makes 399 ticks of cooldown. Tick 400 ends it.
        Launcher.tick(300);
        assertTrue(p.m_36335_().m_41519_(itemRegister.VOID_END_SWORD.get()));
        Launcher.tick(1);
        assertFalse(p.m_36335_().m_41519_(itemRegister.VOID_END_SWORD.get()));
    }

    @Test
    void aLethalTrueHitKillsTheTargetOnceAndAServerHitReportsThatItLanded() throws Exception {
        ServerPlayer p = reset();
        float melee = (float) p.m_21133_(Attributes.f_22281_) + ((SwordItem) itemRegister.VOID_END_SWORD.get()).m_43299_();
        Zombie z = zombie(p, 0.5, 3.5);
        // Melee leaves the zombie at 2 health and the hit's 4 true damage finishes it. The extra
        // TrueHurt then lands on a dead target, and the death count checks that it does not die a
        // second time.
        z.m_21153_(melee + 2.0F);
        Interact.attack(p, z);
        TrueHurtTargetUnit.TrueHurt(z, 4.0F);
        assertEquals(0.0F, z.m_21223_());
        assertEquals(1, DEATHS.stream().filter(e -> e == z).count(), "the 4 true damage killed it, once");
        Zombie other = zombie(p, 3.5, 0.5);
        // On a living target TrueHurt reports a hit and removes exactly 4 health.
        assertTrue(TrueHurtTargetUnit.TrueHurt(other, 4.0F));
        assertEquals(other.m_21233_() - 4.0F, other.m_21223_(), 1e-4);
    }
}
