/*
 * Registers ten custom entity types with Forge in two steps: one handler gives each type its
 * attribute set, the other gives each type a renderer factory. Both handlers use the same ten
 * types from entityRegister, so a new entity needs a line in each. The renderer handler takes a
 * client event, so attributes and renderers are registered through separate events.
 */
package obvonia.unit.registrerUnit;

import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;

import obvonia.gameContent.entity.Ghost.GhostHuman.GhostHumanEntity;
import obvonia.gameContent.entity.Ghost.GhostHuman.GhostHumanRenderer;
import obvonia.gameContent.entity.Godsick.GodsickCow.GodsickCowEntity;
import obvonia.gameContent.entity.Godsick.GodsickCow.GodsickCowRenderer;
import obvonia.gameContent.entity.Godsick.GodsickFail.GodsickFailEntity;
import obvonia.gameContent.entity.Godsick.GodsickFail.GodsickFailRenderer;
import obvonia.gameContent.entity.Godsick.GodsickHusk.GodsickHuskEntity;
import obvonia.gameContent.entity.Godsick.GodsickHusk.GodsickHuskRenderer;
import obvonia.gameContent.entity.Godsick.GodsickPig.GodsickPigEntity;
import obvonia.gameContent.entity.Godsick.GodsickPig.GodsickPigRenderer;
import obvonia.gameContent.entity.Godsick.GodsickSheep.GodsickSheepEntity;
import obvonia.gameContent.entity.Godsick.GodsickSheep.GodsickSheepRenderer;
import obvonia.gameContent.entity.Godsick.GodsickVillager.GodsickVillagerEntity;
import obvonia.gameContent.entity.Godsick.GodsickVillager.GodsickVillagerRenderer;
import obvonia.gameContent.entity.Godsick.GodsickZombie.GodsickZombieEntity;
import obvonia.gameContent.entity.Godsick.GodsickZombie.GodsickZombieRenderer;
import obvonia.gameContent.entity.VoidEnd.EnderGolem.EnderGolemEntity;
import obvonia.gameContent.entity.VoidEnd.EnderGolem.EnderGolemRenderer;
import obvonia.gameContent.entity.VoidEnd.EnderGuard.EnderGuardEntity;
import obvonia.gameContent.entity.VoidEnd.EnderGuard.EnderGuardRenderer;
import obvonia.register.entityRegister;

public class entityRegisterUnit {
    /**
     * Each line calls the entity class's createAttributes, finishes the returned value with
     * m_22265_, and stores the result under that entity type. The types are read with get() only
     * when this event fires, so every one must already be resolvable by then.
     */
    public static void registerAttributesUnit(EntityAttributeCreationEvent event){
        // The entity type and the attribute source must match; pairing a type with another class's
        // createAttributes would give it that class's stats.
        event.put(entityRegister.GHOST_HUMAN.get(),  GhostHumanEntity.createAttributes().m_22265_());
        event.put(entityRegister.ENDER_GOLEM.get(),  EnderGolemEntity.createAttributes().m_22265_());
        event.put(entityRegister.ENDER_GUARD.get(),  EnderGuardEntity.createAttributes().m_22265_());
        event.put(entityRegister.GODSICK_ZOMBIE.get(), GodsickZombieEntity.createAttributes().m_22265_());
        event.put(entityRegister.GODSICK_VILLAGER.get(), GodsickVillagerEntity.createAttributes().m_22265_());
        event.put(entityRegister.GODSICK_HUSK.get(), GodsickHuskEntity.createAttributes().m_22265_());
        event.put(entityRegister.GODSICK_SHEEP.get(), GodsickSheepEntity.createAttributes().m_22265_());
        event.put(entityRegister.GODSICK_PIG.get(), GodsickPigEntity.createAttributes().m_22265_());
        event.put(entityRegister.GODSICK_COW.get(), GodsickCowEntity.createAttributes().m_22265_());
        // Any living type left out of this list has no attribute entry from this handler.
        event.put(entityRegister.GODSICK_FAIL.get(), GodsickFailEntity.createAttributes().m_22265_());
    }
    /**
     * Only constructor references are passed here, so the game builds each renderer later through
     * its renderer context rather than in this call.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event){
        // Each entity type maps to its own renderer class, and the ten types match those in
        // registerAttributesUnit.
        event.registerEntityRenderer(entityRegister.GHOST_HUMAN.get(), GhostHumanRenderer::new);
        event.registerEntityRenderer(entityRegister.ENDER_GOLEM.get(), EnderGolemRenderer::new);
        event.registerEntityRenderer(entityRegister.ENDER_GUARD.get(), EnderGuardRenderer::new);
        event.registerEntityRenderer(entityRegister.GODSICK_ZOMBIE.get(), GodsickZombieRenderer::new);
        event.registerEntityRenderer(entityRegister.GODSICK_VILLAGER.get(), GodsickVillagerRenderer::new);
        event.registerEntityRenderer(entityRegister.GODSICK_HUSK.get(), GodsickHuskRenderer::new);
        event.registerEntityRenderer(entityRegister.GODSICK_SHEEP.get(), GodsickSheepRenderer::new);
        event.registerEntityRenderer(entityRegister.GODSICK_PIG.get(), GodsickPigRenderer::new);
        event.registerEntityRenderer(entityRegister.GODSICK_COW.get(), GodsickCowRenderer::new);
        // An entity type missing here has no renderer from this class, even if it has attributes
        // above.
        event.registerEntityRenderer(entityRegister.GODSICK_FAIL.get(), GodsickFailRenderer::new);
    }
}
