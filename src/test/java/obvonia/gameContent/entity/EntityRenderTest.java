/*
 * Exercises the client renderer and the GeckoLib animation controllers for the mod's ten entity
 * types. spawn places each entity on a block in the server level, a frame is rendered, and the
 * batches recorded in RenderSystem.DRAWN are read through drawn and only. assertBox checks that a
 * batch is a six-quad box in a given colour, centred on the entity relative to the camera. Other
 * tests tick the game and read controllers through playing and controller, covering rest and run
 * loops, triggered attack animations, the ghost human's visibility cutoff and its client-only
 * particles.
 */
package obvonia.gameContent.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder.Batch;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

import static obvonia.ModWorld.reset;
import obvonia.gameContent.entity.Ghost.GhostHuman.GhostHumanEntity;
import obvonia.gameContent.entity.Ghost.GhostHuman.GhostHumanModel;
import obvonia.gameContent.entity.VoidEnd.EnderGuard.EnderGuardAnimationManager;
import obvonia.gameContent.entity.VoidEnd.EnderGuard.EnderGuardEntity;
import standin.Launcher;

class EntityRenderTest {
    /**
     * The ten obvonia entity types; the list order also sets each type's angle on the circle in
     * the controller test.
     */
    private static final List<String> TYPES = List.of("ghost_human", "ender_golem", "ender_guard", "godsick_zombie", "godsick_villager",
            "godsick_husk", "godsick_sheep", "godsick_pig", "godsick_cow", "godsick_fail");

    @Test
    void eachTypeIsDrawnFromItsArtFilesByItsRegisteredGeoRendererWithItsModelAndGlowLayer() {
        // Every texture that GhostHumanModel lists must exist among the mod's assets, not only the
        // one in use.
        GhostHumanModel.TEXTURES.forEach(EntityRenderTest::assertFound);
        for (String id : TYPES) {
            reset();
            Entity e = spawn(id, 100.5, 100.5);
            Minecraft.m_91087_().renderFrame(0f);
            @SuppressWarnings("unchecked")
            GeoModel<GeoEntity> model = (GeoModel<GeoEntity>) ((GeoEntityRenderer<?>) Minecraft.m_91087_().getEntityRenderer(e)).getGeoModel();
            assertEquals(rl("geo/entity/" + id + ".geo.json"), model.getModelResource((GeoEntity) e), id);
            assertEquals(rl("animations/entity/" + id + ".animation.json"), model.getAnimationResource((GeoEntity) e), id);
            assertEquals(List.of("root"), model.getBakedModel(model.getModelResource((GeoEntity) e)).getBones(), id + ": its geo file is read");
            // The regex keeps the text inside the last brackets, so
            // eyes[obvonia:textures/entity/ender_guard_light.png] yields
            // obvonia:textures/entity/ender_guard_light.png, which must exist as an asset.
            for (Batch b : drawn(x -> x.renderType().contains("[obvonia:"))) assertFound(new ResourceLocation(b.renderType().replaceAll(".*\\[(.*)]", "$1")));
            ResourceLocation texture = model.getTextureResource((GeoEntity) e);
            // The pattern allows one digit after the id, as in godsick_cow1.png.
            assertTrue(texture.toString().matches("obvonia:textures/entity/" + id + "\\d?\\.png"), texture.toString());
            // The ghost human's base layer uses the translucent render type and every other type
            // uses cutout without culling; the base layer must be drawn in plain white.
            String base = (id.equals("ghost_human") ? "entity_translucent[" : "entity_cutout_no_cull[") + texture + "]";
            assertBox(e, only(base), 255, 255, 255);
            List<Batch> glow = drawn(b -> b.renderType().startsWith("eyes["));
            switch (id) {
                case "ghost_human" -> assertBox(e, only("eyes[obvonia:textures/entity/ghost_human_light.png]"), 0, 0, 255);
                // Each glow layer must be a single batch: blue for the ghost human, red 127 with
                // blue 255 for the golem and guard, and none for the godsick types.
                case "ender_golem", "ender_guard" -> assertBox(e, only("eyes[obvonia:textures/entity/" + id + "_light.png]"), 127, 0, 255);
                default -> assertTrue(glow.isEmpty(), id + " has no glow layer");
            }
        }
    }

    @Test
    void controllersPlayRestWhenStillAndRunWhenMoving() {
        reset().m_143403_(GameType.CREATIVE);
        // On a circle of radius 120 round the player, 74 apart: out of each other's 50-block target search.
        List<Entity> all = TYPES.stream().map(id -> spawn(id, 120 * Math.cos(TYPES.indexOf(id) * Math.PI / 5), 120 * Math.sin(TYPES.indexOf(id) * Math.PI / 5))).toList();
        tick(25);
        for (Entity e : all) assertEquals("rest", playing(e, "controller"), e.toString());
        // A push of 0.3 along x is enough motion for every controller to switch to run one tick
        // later.
        for (Entity e : all) e.m_20256_(new Vec3(0.3, 0, 0));
        tick(1);
        for (Entity e : all) assertEquals("run", playing(e, "controller"), e.toString());
    }

    @Test
    void enderGolemAndGuardTriggeredAnimationsReachTheirControllers() {
        reset();
        Entity golem = spawn("ender_golem", 2.5, 0.5);
        // The golem is spawned two blocks out and given up to ten ticks for its strike to start
        // do_hurt.
        for (int i = 0; i < 10 && playing(golem, "do_hurt") == null; i++) tick(1);
        assertEquals("do_hurt", playing(golem, "do_hurt"), "the golem's strike on the nearby player starts do_hurt");
        // Registering die as triggerable on do_hurt lets triggerAnim look it up by name.
        controller(golem, "do_hurt").triggerableAnim("die", RawAnimation.begin().thenPlay("die"));
        ((GeoEntity) golem).triggerAnim("do_hurt", "die");
        tick(1);
        assertNull(playing(golem, "do_hurt"), "die, absent from the golem's animation file, is not played");

        // A creative player leaves the guard with no target, so it plays the spawn animation when
        // it joins the world.
        reset().m_143403_(GameType.CREATIVE);
        EnderGuardEntity guard = (EnderGuardEntity) spawn("ender_guard", -60.5, 60.5);
        tick(1);
        assertEquals("spawn", playing(guard, "spawn"), "joining the world plays spawn");
        EnderGuardAnimationManager m = guard.getAnimationManager();
        List<Runnable> triggers = List.of(m::startTripleCombo, m::triggerNormalSmash, m::triggerJumpAttack, m::triggerRushAttack);
        List<String> names = List.of("do_hurt", "do_hurt2", "jump", "super_move");
        for (int i = 0; i < triggers.size(); i++) {
            // forceStopAnimation clears whatever the previous trigger started, so each attack
            // begins from a stopped state.
            m.forceStopAnimation();
            triggers.get(i).run();
            tick(1);
            assertEquals(names.get(i), playing(guard, names.get(i)));
            assertNull(controller(guard, "controller").getCurrentRawAnimation(), "the loop stops while an attack plays");
        }
    }

    @Test
    void ghostHumanIsNotDrawnOnceItsVisibilityIsGone() {
        // At visibility 0.01 or below nothing is drawn; at 0.05 two ghost_human batches appear,
        // its base layer and its glow layer.
        for (float view : new float[] {0f, 0.01f, 0.05f}) {
            reset();
            GhostHumanEntity ghost = (GhostHumanEntity) spawn("ghost_human", 20.5, 0.5);
            CompoundTag tag = new CompoundTag();
            tag.m_128350_("canView", view);
            // Visibility is set by loading a tag with canView, the key under which the entity
            // reads it.
            ghost.m_7378_(tag);
            Minecraft.m_91087_().renderFrame(0f);
            assertEquals(view > 0.01f ? 2 : 0, drawn(b -> b.renderType().contains("ghost_human")).size(), "visibility " + view);
        }
    }

    @Test
    void ghostHumanSpawnsAmbientParticlesOnTheClientOnly() {
        reset();
        Entity ghost = spawn("ghost_human", -40.5, -40.5);
        Level client = Minecraft.m_91087_().f_91073_;
        // Clearing first makes the count below cover only these three ticks.
        client.particles.clear();
        tick(2);
        // Nothing appears after two ticks, so the third tick is the first to emit.
        assertTrue(client.particles.isEmpty());
        tick(1);
        assertEquals(4, client.particles.size(), "every third client tick, (int)(3 * visibility 1) + 1 particles");
        for (Level.Particle p : client.particles) {
            assertTrue(p.type() == ParticleTypes.f_123746_ || p.type() == ParticleTypes.f_123811_);
            assertTrue(Math.abs(p.x() - ghost.m_20185_()) <= 0.75 && Math.abs(p.z() - ghost.m_20189_()) <= 0.75);
            assertTrue(p.y() >= ghost.m_20186_() && p.y() <= ghost.m_20186_() + 2);
        }
        assertTrue(((ServerLevel) ghost.m_9236_()).particles.isEmpty(), "the server's ghost spawns none");
    }

    /**
     * Averages the 24 vertices to find the box centre and compares it with the entity's middle
     * relative to the camera: for an entity at y 64 with height 2 and a camera at y 70, the centre
     * y is -5. Every vertex must also carry the given colour, fully opaque.
     */
    private static void assertBox(Entity e, Batch b, int r, int g, int bl) {
        assertEquals(VertexFormat.Mode.QUADS, b.mode());
        assertEquals(24, b.vertices().size(), "a box of six quads");
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        double x = 0, y = 0, z = 0;
        for (Vertex v : b.vertices()) {
            x += v.x / 24; y += v.y / 24; z += v.z / 24;
            assertArrayEquals(new int[] {r, g, bl, 255}, new int[] {v.r, v.g, v.b, v.a});
        }
        assertEquals(e.m_20185_() - cam.f_82479_, x, 1e-3);
        assertEquals(e.m_20186_() + e.m_20206_() / 2 - cam.f_82480_, y, 1e-3);
        assertEquals(e.m_20189_() - cam.f_82481_, z, 1e-3);
    }

    /**
     * Looks up the texture's path under assets/obvonia on the test class path, so a missing file
     * fails the test.
     */
    private static void assertFound(ResourceLocation texture) {
        assertNotNull(EntityRenderTest.class.getClassLoader().getResource("assets/obvonia/" + texture.m_135815_()), texture.toString());
    }

    /**
     * Gives the name of the first stage of the controller's current animation, or null when
     * nothing is playing.
     */
    private static String playing(Entity e, String controller) {
        var anim = controller(e, controller).getCurrentRawAnimation();
        return anim == null ? null : anim.getAnimationStages().get(0).animationName();
    }

    /**
     * Reads the named controller from the animatable's manager with id 0.
     */
    private static AnimationController<GeoEntity> controller(Entity e, String name) {
        return ((GeoEntity) e).getAnimatableInstanceCache().getManagerForId(0).getAnimationControllers().get(name);
    }

    /**
     * Places a block at y 63 under the spawn point, so the entity stands on it at y 64 in the
     * server's m_129783_ level.
     */
    private static Entity spawn(String id, double x, double z) {
        ServerLevel level = Launcher.load().server().m_129783_();
        level.m_7731_(BlockPos.m_274561_(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
        Entity e = ForgeRegistries.ENTITY_TYPES.getValue(rl(id)).m_20615_(level);
        e.m_7678_(x, 64, z, 0, 0);
        level.m_7967_(e);
        return e;
    }

    private static List<Batch> drawn(java.util.function.Predicate<Batch> filter) {
        // Batches with no render type are dropped before the filter runs, so filters can call
        // renderType() without a null check.
        return RenderSystem.DRAWN.stream().filter(b -> b.renderType() != null && filter.test(b)).toList();
    }

    private static Batch only(String renderType) {
        List<Batch> found = drawn(b -> b.renderType().equals(renderType));
        // On failure the message lists every drawn render type, showing what was drawn instead.
        assertEquals(1, found.size(), renderType + " drawn once in " + RenderSystem.DRAWN.stream().map(Batch::renderType).toList());
        return found.get(0);
    }

    private static ResourceLocation rl(String path) {
        return new ResourceLocation("obvonia", path);
    }

    private static void tick(int n) {
        Launcher.tick(n);
    }

}
