/*
 * Casts each magic item through a simulated player and checks blocks, mob health, effects, motion,
 * stack counts and cooldowns afterwards. caster builds the scene: a stone floor around a chosen x,
 * the player standing on it facing +z with the item in hand and its cooldown zeroed. Each test
 * uses its own x, from 1300 to 1500, so the scenes lie apart. zombie places the mobs, which an
 * untouched mob shows to have 20 health, and cast uses the main-hand item once. After every test
 * the cooldowns of all five spells are cleared.
 */
package obvonia.gameContent.item.modItem.Magic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static obvonia.ModWorld.reset;
import obvonia.register.itemRegister;
import standin.Interact;
import standin.Launcher;

class MagicTest {

    // A stone floor at y 63 around (x, 0), the player on it looking along +z, holding count of the item, its cooldown cleared.
    private static ServerPlayer caster(int x, Supplier<Item> item, int count) {
        ServerPlayer player = reset();
        // The floor runs 10 blocks either side in x and from z −10 to 24, long enough to cover the
        // z 20 endpoint checked for ice magic.
        for (int dx = -10; dx <= 10; dx++) for (int z = -10; z <= 24; z++) set(player, x + dx, 63, z, Blocks.f_50069_);
        player.m_7678_(x + 0.5, 64, 0.5, 0, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item.get(), count));
        // Zeroing the cooldown lets a test cast at once, even if an earlier test left this item
        // cooling.
        player.m_36335_().m_41524_(item.get(), 0);
        return player;
    }

    private static void set(ServerPlayer p, int x, int y, int z, Block block) { p.m_9236_().m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3); }

    private static Block at(ServerPlayer p, int x, int y, int z) { return p.m_9236_().m_8055_(new BlockPos(x, y, z)).m_60734_(); }

    private static Zombie zombie(ServerPlayer p, double x, double y, double z) {
        ServerLevel level = (ServerLevel) p.m_9236_();
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_7678_(x, y, z, 0, 0);
        level.m_7967_(zombie);
        return zombie;
    }

    @AfterEach
    void clearCooldowns() throws Exception {
        // Zeroes each spell's cooldown on the player reset() returns, since a leftover cooldown
        // would block the next cast of that item.
        for (Supplier<Item> spell : List.<Supplier<Item>>of(itemRegister.WIND_MAGIC, itemRegister.Water_MAGIC, itemRegister.DARK_MAGIC, itemRegister.ICE_MAGIC, itemRegister.ENDER_MAGIC))
            reset().m_36335_().m_41524_(spell.get(), 0);
    }

    private static void cast(ServerPlayer p) { Interact.use(p, InteractionHand.MAIN_HAND); }

    @Test
    void darkMagicHurtsByDistanceAndWithersAndSlowsWithinFive() throws Exception {
        ServerPlayer p = caster(1300, itemRegister.DARK_MAGIC, 2);
        Zombie near = zombie(p, 1300.5, 64, 2.5), far = zombie(p, 1306.5, 64, 0.5);
        cast(p);
        // near stands 2 blocks ahead and is expected to lose 6 × 0.8 = 4.8, leaving 15.2; far, 6
        // blocks off along x, keeps 20 and gets no f_19615_.
        assertEquals(20 - 6 * 0.8f, near.m_21223_(), 1e-4);
        assertTrue(near.m_21023_(MobEffects.f_19615_) && near.m_21023_(MobEffects.f_19597_));
        assertEquals(20, far.m_21223_());
        assertFalse(far.m_21023_(MobEffects.f_19615_));
    }

    @Test
    void darkMagicHealsAHurtHolderByATenthOfTheDamageDealt() throws Exception {
        ServerPlayer p = caster(1300, itemRegister.DARK_MAGIC, 1);
        Zombie a = zombie(p, 1300.5, 64, 2.5), b = zombie(p, 1301.5, 64, 2.5);
        // Health is dropped to 10 so the heal shows: hitting a for 1 leaves it at 19 and raises
        // the holder by 0.1, to 10.1.
        p.m_21153_(10);
        Interact.attack(p, a);
        assertEquals(19, a.m_21223_());
        assertEquals(10.1f, p.m_21223_(), 1e-4, "a tenth of the 1 dealt");
        // Switching to void ore shows the heal depends on holding dark magic: the same 1-point hit
        // on b leaves the holder at 10.1.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(itemRegister.VOID_ORE.get()));
        Interact.attack(p, b);
        assertEquals(19, b.m_21223_());
        assertEquals(10.1f, p.m_21223_(), 1e-4, "no heal without dark_magic in hand");
    }

    @Test
    void enderMagicTeleportsAlongTheLookAndStrikesAroundTheArrival() throws Exception {
        ServerPlayer p = caster(1340, itemRegister.ENDER_MAGIC, 1);
        // A raised stone slab at y 64, x 1337 to 1343, z 28 to 36, lies in the look path; the
        // expected landing is on its top at 1340.5, 65, 32.5, 32 blocks ahead.
        for (int x = 1337; x <= 1343; x++) for (int z = 28; z <= 36; z++) set(p, x, 64, z, Blocks.f_50069_);
        Zombie arrival = zombie(p, 1341.5, 65, 33.5), start = zombie(p, 1341.5, 64, 1.5);
        // The field set to 5 here must read 0 after the jump.
        p.f_19789_ = 5;
        cast(p);
        assertEquals(1340.5, p.m_20185_(), 1e-9);
        assertEquals(65, p.m_20186_(), 1e-9);
        assertEquals(32.5, p.m_20189_(), 1e-9);
        assertEquals(0, p.f_19789_);
        // arrival, one block from the landing point, drops from 20 to 12, while start, beside the
        // take-off point, keeps 20.
        assertEquals(12, arrival.m_21223_(), 1e-4);
        assertTrue(arrival.m_21023_(MobEffects.f_19604_) && arrival.m_21023_(MobEffects.f_19610_));
        assertEquals(20, start.m_21223_());
        assertTrue(p.m_21205_().m_41619_(), "the last one is used up");
    }

    @Test
    void iceMagicFreezesWaterAndLavaLaysSpikesAndHitsTheLineAndTheCube() throws Exception {
        ServerPlayer p = caster(1380, itemRegister.ICE_MAGIC, 1);
        set(p, 1382, 64, 1, Blocks.f_49990_);
        set(p, 1378, 64, 0, Blocks.f_49991_);
        set(p, 1380, 65, 10, Blocks.f_49991_);
        set(p, 1380, 65, 20, Blocks.f_49990_);
        set(p, 1380, 64, 12, Blocks.f_50069_);
        // The scene above puts water at x + 2 and lava at x − 2 beside the caster, lava at z 10
        // and water at z 20 one block up on the line, and stone under line's spot at z 12.
        Zombie line = zombie(p, 1380.5, 65, 12.5), cube = zombie(p, 1384.5, 64, 2.5), out = zombie(p, 1390.5, 64, 0.5);
        cast(p);
        // Water becomes f_50126_ and lava becomes f_50080_, both beside the caster and at the
        // line's midpoint z 10 and its end z 20.
        assertEquals(Blocks.f_50126_, at(p, 1382, 64, 1));
        assertEquals(Blocks.f_50080_, at(p, 1378, 64, 0));
        assertEquals(Blocks.f_50080_, at(p, 1380, 65, 10), "spike at the midpoint");
        assertEquals(Blocks.f_50126_, at(p, 1380, 65, 20), "spike at the end");
        // line, 12 blocks ahead, loses 7.5; cube, 4 across and 2 ahead, loses 5 and gets a
        // different second effect; out, 10 across, is untouched.
        assertEquals(20 - 7.5f, line.m_21223_(), 1e-4);
        assertTrue(line.m_21023_(MobEffects.f_19597_) && line.m_21023_(MobEffects.f_19599_));
        assertEquals(15, cube.m_21223_(), 1e-4);
        assertTrue(cube.m_21023_(MobEffects.f_19597_) && cube.m_21023_(MobEffects.f_19613_));
        assertEquals(20, out.m_21223_());
    }

    @Test
    void waterMagicHealsTheLivingHurtsTheUndeadAndPlacesWater() throws Exception {
        ServerPlayer p = caster(1420, itemRegister.Water_MAGIC, 1);
        set(p, 1418, 64, 0, Blocks.f_49991_);
        set(p, 1420, 64, 6, Blocks.f_50069_);
        Zombie undead = zombie(p, 1424.5, 64, 0.5);
        // Health 10 plus a 100-tick f_19614_ lets a single cast show both a heal of 4, to 14, and
        // the removal of that effect.
        p.m_21153_(10);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100));
        cast(p);
        assertEquals(14, p.m_21223_(), 1e-4);
        assertTrue(p.m_21023_(MobEffects.f_19605_) && !p.m_21023_(MobEffects.f_19614_));
        // The zombie 4 blocks across loses 3 instead of being healed.
        assertEquals(17, undead.m_21223_(), 1e-4);
        assertTrue(undead.m_21023_(MobEffects.f_19597_));
        assertEquals(Blocks.f_50080_, at(p, 1418, 64, 0), "lava source to obsidian");
        // (1421, 64, 2), about 2.2 from the caster's column, gets water, while (1424, 64, 0), 4
        // away, does not.
        assertEquals(Blocks.f_49990_, at(p, 1421, 64, 2), "water on the floor around");
        // Beam water goes one block above the stone at z 6; at z 3 there is no block below, so
        // nothing is placed there.
        assertEquals(Blocks.f_49990_, at(p, 1420, 65, 6), "water along the beam over a solid block");
        assertEquals(Blocks.f_50016_, at(p, 1420, 65, 3), "none where the beam has nothing below");
        assertEquals(Blocks.f_50016_, at(p, 1424, 64, 0), "outside the disc");
    }

    @Test
    void waterMagicSparesPlantsOnTheBeamAndItsBeamWaterDriesAfterSixtyTicks() throws Exception {
        ServerPlayer p = caster(1440, itemRegister.Water_MAGIC, 1);
        set(p, 1440, 64, 4, Blocks.f_50069_);
        set(p, 1440, 64, 5, Blocks.f_50069_);
        set(p, 1440, 65, 5, Blocks.f_50359_);
        // Stone under z 4 and z 5 puts both on the beam's path; the plant at (1440, 65, 5) must
        // survive, while z 4 gets water.
        cast(p);
        assertEquals(Blocks.f_50359_, at(p, 1440, 65, 5), "tall grass is not washed away");
        assertEquals(Blocks.f_49990_, at(p, 1440, 65, 4));
        // Beam water lasts exactly 60 ticks: it is present after 59 and gone at 60, while the disc
        // water at (1441, 64, 2) stays.
        Launcher.tick(59);
        assertEquals(Blocks.f_49990_, at(p, 1440, 65, 4));
        Launcher.tick(1);
        assertEquals(Blocks.f_50016_, at(p, 1440, 65, 4), "the beam's water is gone after 60 ticks");
        assertEquals(Blocks.f_49990_, at(p, 1441, 64, 2), "the disc's water stays");
    }

    @Test
    void windMagicBreaksFragileBlocksPushesThePathAndTheConeAndLiftsTheCaster() throws Exception {
        ServerPlayer p = caster(1460, itemRegister.WIND_MAGIC, 1);
        set(p, 1460, 65, 6, Blocks.f_50069_);
        set(p, 1461, 65, 5, Blocks.f_50081_);
        set(p, 1459, 64, 5, Blocks.f_50359_);
        set(p, 1460, 66, 7, Blocks.f_50191_);
        set(p, 1465, 65, 6, Blocks.f_50081_);
        // path is 3 blocks straight ahead, cone is 3 across and 4 ahead (5 away) and behind is 4
        // back; the fragile blocks set above that are removed lie within a block of the line,
        // while the f_50081_ at x 1465 is 5 across.
        Zombie path = zombie(p, 1460.5, 64, 3.5), cone = zombie(p, 1463.5, 64, 4.5), behind = zombie(p, 1460.5, 64, -3.5);
        // The f_19614_ effect is given so the cast can be seen to remove it.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100));
        cast(p);
        assertEquals(Blocks.f_50016_, at(p, 1461, 65, 5));
        assertEquals(Blocks.f_50016_, at(p, 1459, 64, 5));
        assertEquals(Blocks.f_50016_, at(p, 1460, 66, 7));
        assertEquals(Blocks.f_50069_, at(p, 1460, 65, 6), "stone is not fragile");
        assertEquals(Blocks.f_50081_, at(p, 1465, 65, 6), "beyond radius 3");
        // path loses 3 and is thrown along +z with a z speed over 1.5.
        assertEquals(17, path.m_21223_(), 1e-4);
        assertTrue(path.m_20184_().f_82481_ > 1.5 && path.m_21023_(MobEffects.f_19597_) && path.m_21023_(MobEffects.f_19603_));
        // cone is 5 away, so its 4-point hit is scaled by 1 − 5/12 = 7/12, about 2.33, leaving
        // about 17.67.
        assertEquals(20 - 4 * (1 - 5 / 12f), cone.m_21223_(), 1e-4);
        assertTrue(cone.m_20184_().f_82481_ > 0 && cone.m_21023_(MobEffects.f_19603_));
        assertEquals(20, behind.m_21223_());
        assertEquals(0, behind.m_20184_().f_82481_);
        // The caster is lifted with a y speed of at least 0.24 and gains f_19591_.
        assertTrue(p.m_20184_().f_82480_ >= 0.24 - 1e-6 && p.m_21023_(MobEffects.f_19591_) && !p.m_21023_(MobEffects.f_19614_));
    }

    @Test
    void windMagicSendsNearbyArrowsAwayAndMarksTheCasterLiftForItsClient() throws Exception {
        ServerPlayer p = caster(1480, itemRegister.WIND_MAGIC, 1);
        ServerLevel level = (ServerLevel) p.m_9236_();
        // The arrow is a WandWindTest.Dart built under the id string "arrow" and aimed back at the
        // caster along −z; after the cast its z speed must be positive.
        WandWindTest.Dart arrow = EntityType.Builder.<WandWindTest.Dart>m_20704_(WandWindTest.Dart::new, MobCategory.MISC).m_20712_("arrow").m_20615_(level);
        arrow.m_7678_(1480.5, 65, 3.5, 0, 0);
        arrow.m_20256_(new Vec3(0, 0, -1));
        level.m_7967_(arrow);
        cast(p);
        assertTrue(arrow.m_20184_().f_82481_ > 0, "flies away from the caster: " + arrow.m_20184_());
        assertTrue(p.f_19864_, "the lift is sent to the caster");
    }

    @Test
    void eachSpellUsesOneItemButNoneInCreativeAndCoolsDownItsOwnTime() throws Exception {
        List<Supplier<Item>> spells = List.of(itemRegister.WIND_MAGIC, itemRegister.Water_MAGIC, itemRegister.DARK_MAGIC, itemRegister.ICE_MAGIC, itemRegister.ENDER_MAGIC);
        // Cooldowns in ticks, in the same order as spells: wind 25, water 30, dark 40, ice 40,
        // ender 60.
        int[] cooldowns = {25, 30, 40, 40, 60};
        ServerPlayer p = caster(1500, spells.get(0), 1);
        // All five are cast in the same tick, each from a stack of 2, so their cooldowns start
        // together and each cast leaves 1 in the stack.
        for (Supplier<Item> spell : spells) {
            ItemStack stack = new ItemStack(spell.get(), 2);
            p.m_21008_(InteractionHand.MAIN_HAND, stack);
            p.m_36335_().m_41524_(spell.get(), 0);
            cast(p);
            assertEquals(1, p.m_21205_().m_41613_(), spell.get() + " used one");
        }
        // A spell must be cooling exactly while t is below its cooldown; wind, for example, is
        // still cooling at t 24 and free at t 25. The loop stops at 60, when the longest cooldown
        // has ended too.
        for (int t = 1; t <= 60; t++) {
            Launcher.tick(1);
            for (int i = 0; i < spells.size(); i++)
                assertEquals(t < cooldowns[i], p.m_36335_().m_41519_(spells.get(i).get()), spells.get(i).get() + " cooling after " + t);
        }
        // In creative the casts still start cooldowns but keep the count at 2; they can fire
        // because the loop above let every cooldown run out.
        p.m_143403_(GameType.CREATIVE);
        for (Supplier<Item> spell : spells) {
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(spell.get(), 2));
            cast(p);
            assertEquals(2, p.m_21205_().m_41613_(), spell.get() + " kept in creative");
            assertTrue(p.m_36335_().m_41519_(spell.get()));
        }
    }
}
