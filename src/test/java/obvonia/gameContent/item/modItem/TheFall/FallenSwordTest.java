/*
 * Tests the fallen sword's right-click, swing, hit, and the colour cycling of its name and
 * tooltip. reset here wraps the world reset and puts a fresh sword in the main hand; add places an
 * entity at y 64 with a chosen facing; others lists every entity inside a ±3.0E7 box except the
 * player. Looted and Stubborn are zombies changed just enough to expose loot dropping and health
 * handling.
 */
package obvonia.gameContent.item.modItem.TheFall;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import obvonia.ModWorld;
import obvonia.register.entityRegister;
import obvonia.register.itemRegister;
import standin.Interact;
import standin.Launcher;

class FallenSwordTest {
    // A zombie whose loot table is the cobblestone block's, so its loot is one cobblestone.
    static class Looted extends Zombie {
        Looted(Level level) { super(EntityType.f_20501_, level); }
        @Override public ResourceLocation m_5743_() {
            // The key is rebuilt as the namespace plus "blocks/" plus the path, the form of a
            // block loot table name, so a kill yields one cobblestone.
            ResourceLocation block = ForgeRegistries.BLOCKS.getKey(Blocks.f_50652_);
            return new ResourceLocation(block.m_135827_(), "blocks/" + block.m_135815_());
        }
    }

    // A zombie that ignores m_21153_ once built.
    static class Stubborn extends Zombie {
        final boolean built;
        /**
         * built is still false while the super constructor runs, so health set during construction
         * goes through; after that every call is dropped.
         */
        Stubborn(Level level) { super(EntityType.f_20501_, level); built = true; }
        @Override public void m_21153_(float health) { if (!built) super.m_21153_(health); }
    }

    private static ServerPlayer reset() {
        ServerPlayer p = ModWorld.reset();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(itemRegister.FALLEN_SWORD.get()));
        return p;
    }

    private static <T extends Entity> T add(ServerPlayer p, T e, double x, double z, float yRot) {
        e.m_7678_(x, 64, z, yRot, 0);
        p.m_9236_().m_7967_(e);
        return e;
    }

    private static Zombie zombie(ServerPlayer p, double x, double z) { return add(p, EntityType.f_20501_.m_20615_(p.m_9236_()), x, z, 0); }

    /**
     * The box spans ±3.0E7 on every axis, so even far, 5000 blocks off, falls inside it.
     */
    private static List<Entity> others(ServerPlayer p) { return p.m_9236_().m_45933_(p, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7)); }

    @Test
    void rightClickStrikesDropsTheLootOfAndRemovesEveryOtherEntity() throws Exception {
        ServerPlayer p = reset();
        Looted near = add(p, new Looted(p.m_9236_()), 3.5, 0.5, 0);
        Zombie far = zombie(p, 5000.5, -3000.5);
        // The item entity, 4.5 and 2.5 off, is removed like the mobs.
        ItemEntity item = add(p, new ItemEntity(p.m_9236_(), 0, 0, 0, new ItemStack(Blocks.f_50069_)), -4.5, 2.5, 0);
        Interact.use(p, InteractionHand.MAIN_HAND);
        assertTrue(near.m_213877_() && far.m_213877_() && item.m_213877_());
        assertFalse(p.m_213877_());
        assertTrue(p.m_6117_(), "held up like a shield");
        // Afterwards the world holds exactly 3 other entities: one bolt at near's position, one at
        // far's, and the single cobblestone, within 0.7 of near's position offset by 0.5 on each
        // axis.
        List<Entity> left = others(p);
        for (LivingEntity struck : List.of(near, far))
            assertEquals(1, left.stream().filter(e -> e instanceof LightningBolt && e.m_20182_().equals(struck.m_20182_())).count());
        List<ItemEntity> loot = left.stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
        assertEquals(1, loot.size());
        assertSame(Blocks.f_50652_.m_5456_(), loot.get(0).m_32055_().m_41720_());
        assertTrue(loot.get(0).m_20182_().m_82554_(near.m_20182_().m_82520_(0.5, 0.5, 0.5)) < 0.7);
        assertEquals(3, left.size());
        // Without mob loot the entities still go, dropping nothing.
        p.m_9236_().m_46469_().m_46170_(GameRules.f_46135_).m_46246_(false, null);
        // The finally block restores the rule, so a failure cannot leave mob loot off for later
        // tests.
        try {
            add(p, new Looted(p.m_9236_()), 3.5, 4.5, 0);
            Interact.use(p, InteractionHand.MAIN_HAND);
            // Only one bolt remains: this use removed the earlier bolts and loot along with every
            // other entity, and the new Looted dropped nothing.
            assertEquals(List.of(LightningBolt.class), others(p).stream().map(Object::getClass).toList());
        } finally {
            p.m_9236_().m_46469_().m_46170_(GameRules.f_46135_).m_46246_(true, null);
        }
    }

    @Test
    void swingHitsTheLivingInTheFrontConeWithKnockbackAndTrueDamage() throws Exception {
        ServerPlayer p = reset();
        Zombie front = zombie(p, 0.5, 3.5), side = zombie(p, 3.5, 2.5), behind = zombie(p, 0.5, -2.5), beyond = zombie(p, 0.5, 6.5);
        // front's field is set to 20 before the swing; the hit must still kill it.
        front.f_19802_ = 20;
        Interact.swing(p, InteractionHand.MAIN_HAND);
        // front, 3 ahead, dies with knockback (0, 0.5, 1.5); side (3 across, 2 ahead), behind, and
        // beyond (6 ahead) keep full health and no motion.
        assertTrue(front.m_21224_());
        assertEquals(new Vec3(0, 0.5, 1.5), front.m_20184_());
        for (Zombie z : List.of(side, behind, beyond)) {
            assertEquals(z.m_21233_(), z.m_21223_(), 0.0F);
            assertEquals(Vec3.f_82478_, z.m_20184_());
        }
        // After 20 ticks the dead front zombie has been removed.
        Launcher.tick(20);
        assertTrue(front.m_213877_());
    }

    @Test
    void aHitRunsTheConeInFrontOfTheTargetWithItsMaxHealthThroughHealthManager() throws Exception {
        ServerPlayer p = reset();
        // The pig (15 max health) faces +z: the zombie and the stubborn one in front of it take 15, the one behind nothing.
        LivingEntity pig = add(p, entityRegister.GODSICK_PIG.get().m_20615_(p.m_9236_()), 0.5, 2.5, 0);
        // back stands between the player and the pig, yet is spared because the cone follows the
        // pig's facing, not the player's.
        Zombie ahead = zombie(p, 0.5, 5.5), back = zombie(p, 0.5, 1.0);
        // stubborn is 1 across from ahead, still inside the pig's front cone.
        Stubborn stubborn = add(p, new Stubborn(p.m_9236_()), 1.5, 5.5, 0);
        Interact.attack(p, pig);
        assertTrue(pig.m_21224_());
        assertTrue(ahead.m_21224_());
        // TrueHurt leaves it at 20 - 15 = 5; HealthManager then sets 15, and the 15-point hurt cannot lower it.
        assertEquals(15.0F, stubborn.m_21223_(), 1e-4);
        assertEquals(back.m_21233_(), back.m_21223_(), 0.0F);
    }

    @Test
    void nameAndTooltipCycleThroughColoursOnClientTicks() throws Exception {
        ServerPlayer p = reset();
        ItemStack sword = p.m_21205_();
        // The tooltip is read once, at tick 0, and its four lines of text must match exactly.
        List<Component> lines = sword.m_41651_(Interact.client(p), TooltipFlag.f_256752_);
        assertEquals(List.of("神陨之剑", "万物陨落", "诸神终湮", "你见证"), lines.stream().map(Component::getString).toList());
        // Tooltip line k shows the colour the name shows 50 k client ticks later.
        Launcher.tick(50);
        assertEquals(lines.get(1).m_7383_().m_131135_(), sword.m_41786_().m_7383_().m_131135_());
        Launcher.tick(50);
        assertEquals(lines.get(2).m_7383_().m_131135_(), sword.m_41786_().m_7383_().m_131135_());
        // The first two tooltip lines must differ in colour, so the matches above cannot pass just
        // because every colour is the same.
        assertNotEquals(lines.get(0).m_7383_().m_131135_(), lines.get(1).m_7383_().m_131135_());
    }
}
