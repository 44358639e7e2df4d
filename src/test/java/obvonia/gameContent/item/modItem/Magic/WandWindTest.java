/*
 * Tests the wind wand's push, its handling of projectiles, its 40-tick cooldown and the client
 * particles it draws, and checks one tornado layer drawn by WindUnit. Dart is a minimal projectile
 * whose two overrides do nothing, so its owner and motion can be set freely, and DART builds a
 * 0.25 by 0.25 entity type for it. add places an entity with a given motion and adds it to the
 * level, so each test sets up a known scene before using the wand.
 */
package obvonia.gameContent.item.modItem.Magic;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static obvonia.ModWorld.reset;
import obvonia.register.itemRegister;
import obvonia.unit.magic.WindUnit;
import standin.Interact;
import standin.Launcher;

class WandWindTest {
    static class Dart extends Projectile {
        Dart(EntityType<Dart> type, Level level) { super(type, level); }
        @Override protected void m_8097_() { }
        @Override protected void m_7380_(CompoundTag tag) { }
    }
    private static final EntityType<Dart> DART = EntityType.Builder.<Dart>m_20704_(Dart::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("dart");

    private static <T extends Entity> T add(ServerLevel level, T e, double x, double y, double z, Vec3 motion) {
        e.m_7678_(x, y, z, 0, 0);
        e.m_20256_(motion);
        level.m_7967_(e);
        return e;
    }

    @AfterEach
    void clearCooldown() throws Exception { reset().m_36335_().m_41524_(itemRegister.WAND_WIND.get(), 0); }

    @Test
    void wandPushesWhatIsInFrontSendsBackOthersProjectilesAndCoolsDown40Ticks() throws Exception {
        ServerPlayer player = reset();
        ServerLevel level = (ServerLevel) player.m_9236_();
        for (int x = 1205; x <= 1220; x++) for (int z = -14; z <= 14; z++) level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
        player.m_7678_(1212.5, 64, 0.5, 0, 0);
        ItemStack wand = new ItemStack(itemRegister.WAND_WIND.get());
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        // The wand's cooldown is zeroed so the first use is not blocked by an earlier test.
        player.m_36335_().m_41524_(wand.m_41720_(), 0);
        Zombie zombie = add(level, EntityType.f_20501_.m_20615_(level), 1212.5, 64, 4.5, Vec3.f_82478_);
        ItemEntity item = add(level, new ItemEntity(level, 1212.5, 64, 3.5, new ItemStack(itemRegister.VOID_ORE.get())), 1212.5, 64, 3.5, Vec3.f_82478_);
        // Of the three darts, foreign is owned by the zombie and flies at the caster, ownerless
        // has no owner, and own is owned by the caster.
        Dart foreign = add(level, DART.m_20615_(level), 1212.5, 65, 5.5, new Vec3(0, 0, -2));
        Dart ownerless = add(level, DART.m_20615_(level), 1211.5, 65, 5.5, new Vec3(2, 0, 0));
        Dart own = add(level, DART.m_20615_(level), 1213.5, 65, 5.5, new Vec3(0, 0, 2));
        foreign.m_5602_(zombie);
        own.m_5602_(player);
        // The client level's particle count before the use, used to show that the use added
        // particles.
        int clientParticles = Minecraft.m_91087_().f_91073_.particles.size();

        Interact.use(player, InteractionHand.MAIN_HAND);

        Vec3 push = zombie.m_20184_();
        assertTrue(push.f_82481_ > 7 && push.f_82480_ > 0 && Math.abs(push.f_82479_) < 1e-9, "pushed away and up: " + push);
        assertEquals(Vec3.f_82478_, item.m_20184_(), "an item entity is not pushable");
        // Other projectiles come back reversed at half speed with 0.5 added upward: (0, 0, −2)
        // becomes (0, 0.5, 1) and (2, 0, 0) becomes (−1, 0.5, 0); the caster's own dart keeps (0,
        // 0, 2).
        assertEquals(new Vec3(0, 0.5, 1), foreign.m_20184_());
        assertEquals(new Vec3(-1, 0.5, 0), ownerless.m_20184_());
        assertEquals(new Vec3(0, 0, 2), own.m_20184_());
        assertTrue(Minecraft.m_91087_().f_91073_.particles.size() > clientParticles, "client drew its circle and beam");
        assertSame(wand, player.m_21205_(), "the wand is kept");

        // After 39 ticks the zombie has moved past z 8; it is then put back at rest, so any new z
        // motion from the next use will show.
        Launcher.tick(39);
        assertTrue(zombie.m_20189_() > 8, "the push moved the zombie: " + zombie.m_20189_());
        zombie.m_7678_(1212.5, 64, 4.5, 0, 0);
        zombie.m_20256_(Vec3.f_82478_);
        // One tick short of 40 the use must do nothing; one tick later the same setup is pushed.
        Interact.use(player, InteractionHand.MAIN_HAND);
        assertEquals(0, zombie.m_20184_().f_82481_, 1e-9, "still cooling down after 39 ticks");
        Launcher.tick(1);
        Interact.use(player, InteractionHand.MAIN_HAND);
        assertTrue(zombie.m_20184_().f_82481_ > 1, "usable again at 40 ticks");
    }

    @Test
    void eachTornadoLayerIsARingOfTwentyParticles() throws Exception {
        reset();
        Level client = Minecraft.m_91087_().f_91073_;
        int before = client.particles.size();
        // The first 20 particles added form one layer: 20 distinct x, z points, each 0.5 from the
        // centre (0.5, 0.5).
        WindUnit.spawnTornadoEffect(client, new Vec3(0.5, 64, 0.5), 4.0F, 0.0F);
        var layer = client.particles.subList(before, before + 20);
        assertEquals(20, layer.stream().map(q -> q.x() + " " + q.z()).distinct().count());
        for (var q : layer) assertEquals(0.5, Math.hypot(q.x() - 0.5, q.z() - 0.5), 1e-6);
    }
}
