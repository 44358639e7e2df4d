/*
 * Declares ten entity types through one deferred register and passes two setup events on to
 * entityRegisterUnit. Each field stores a supplier that runs the EntityType.Builder chain only
 * when Forge fires the entity registry event, so RegistryObject.get() on these fields works only
 * after that event. All ten types use MobCategory.MONSTER. The two static methods add no logic of
 * their own and pass the attribute and renderer events on unchanged, so what each type receives is
 * decided in entityRegisterUnit.
 */
package obvonia.register;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import obvonia.gameContent.entity.Ghost.GhostHuman.GhostHumanEntity;
import obvonia.gameContent.entity.Godsick.GodsickCow.GodsickCowEntity;
import obvonia.gameContent.entity.Godsick.GodsickFail.GodsickFailEntity;
import obvonia.gameContent.entity.Godsick.GodsickHusk.GodsickHuskEntity;
import obvonia.gameContent.entity.Godsick.GodsickPig.GodsickPigEntity;
import obvonia.gameContent.entity.Godsick.GodsickSheep.GodsickSheepEntity;
import obvonia.gameContent.entity.Godsick.GodsickVillager.GodsickVillagerEntity;
import obvonia.gameContent.entity.Godsick.GodsickZombie.GodsickZombieEntity;
import obvonia.gameContent.entity.VoidEnd.EnderGolem.EnderGolemEntity;
import obvonia.gameContent.entity.VoidEnd.EnderGuard.EnderGuardEntity;
import obvonia.unit.registrerUnit.entityRegisterUnit;

public class entityRegister {
    /**
     * Register names become saved ids such as "obvonia:ghost_human". Renaming one leaves entities
     * of that type in existing worlds without a type.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES,"obvonia");

    /**
     * Every entry passes the same string to register and to m_20712_; keeping the two in step when
     * adding a type keeps them matching. The float pair 0.8f/1.8f is shared by this type and the
     * godsick zombie, husk and villager.
     */
    public static final RegistryObject<EntityType<GhostHumanEntity>>
            GHOST_HUMAN = ENTITIES.register("ghost_human",()-> EntityType.Builder.m_20704_(GhostHumanEntity::new
                            , MobCategory.MONSTER)
                    .m_20699_(0.8f,1.8f).m_20712_("ghost_human"));

    /**
     * ENDER_GOLEM and ENDER_GUARD take the largest float pairs in this class, 1.4f/2.0f and
     * 1.5f/2.3f.
     */
    public static final RegistryObject<EntityType<EnderGolemEntity>>
            ENDER_GOLEM = ENTITIES.register("ender_golem",()-> EntityType.Builder.m_20704_(EnderGolemEntity::new, MobCategory.MONSTER)
            .m_20699_(1.4f,2.0f).m_20712_("ender_golem"));

    public static final RegistryObject<EntityType<EnderGuardEntity>>
            ENDER_GUARD = ENTITIES.register("ender_guard",()-> EntityType.Builder.m_20704_(EnderGuardEntity::new, MobCategory.MONSTER)
            .m_20699_(1.5f,2.3f).m_20712_("ender_guard"));

    public static final RegistryObject<EntityType<GodsickZombieEntity>>
            GODSICK_ZOMBIE = ENTITIES.register("godsick_zombie",()-> EntityType.Builder.m_20704_(GodsickZombieEntity::new, MobCategory.MONSTER)
            .m_20699_(0.8f,1.8f).m_20712_("godsick_zombie"));

    public static final RegistryObject<EntityType<GodsickHuskEntity>>
            GODSICK_HUSK = ENTITIES.register("godsick_husk",()-> EntityType.Builder.m_20704_(GodsickHuskEntity::new, MobCategory.MONSTER)
            .m_20699_(0.8f,1.8f).m_20712_("godsick_husk"));

    public static final RegistryObject<EntityType<GodsickVillagerEntity>>
            GODSICK_VILLAGER = ENTITIES.register("godsick_villager",()-> EntityType.Builder.m_20704_(GodsickVillagerEntity::new, MobCategory.MONSTER)
            .m_20699_(0.8f,1.8f).m_20712_("godsick_villager"));

    /**
     * The four types GODSICK_PIG, GODSICK_SHEEP, GODSICK_COW and GODSICK_FAIL all pass 1.2f as the
     * first float and differ only in the second: 1.0f for pig and fail, 1.3f for sheep and cow.
     */
    public static final RegistryObject<EntityType<GodsickPigEntity>>
            GODSICK_PIG = ENTITIES.register("godsick_pig",()-> EntityType.Builder.m_20704_(GodsickPigEntity::new, MobCategory.MONSTER)
            .m_20699_(1.2f,1.0f).m_20712_("godsick_pig"));

    public static final RegistryObject<EntityType<GodsickSheepEntity>>
            GODSICK_SHEEP = ENTITIES.register("godsick_sheep",()-> EntityType.Builder.m_20704_(GodsickSheepEntity::new, MobCategory.MONSTER)
            .m_20699_(1.2f,1.3f).m_20712_("godsick_sheep"));

    public static final RegistryObject<EntityType<GodsickCowEntity>>
            GODSICK_COW = ENTITIES.register("godsick_cow",()-> EntityType.Builder.m_20704_(GodsickCowEntity::new, MobCategory.MONSTER)
            .m_20699_(1.2f,1.3f).m_20712_("godsick_cow"));

    public static final RegistryObject<EntityType<GodsickFailEntity>>
            GODSICK_FAIL = ENTITIES.register("godsick_fail",()-> EntityType.Builder.m_20704_(GodsickFailEntity::new, MobCategory.MONSTER)
            .m_20699_(1.2f,1.0f).m_20712_("godsick_fail"));

    /**
     * Forge collects entity attributes through this event on the mod bus, and a living type
     * spawned without attributes fails. Any living type added above therefore needs an entry in
     * entityRegisterUnit.registerAttributesUnit.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event){
        entityRegisterUnit.registerAttributesUnit(event);
    }

    /**
     * RegisterRenderers is a client-side event, so this method must only be wired up on the
     * client. Any renderer binding for the ten types comes from
     * entityRegisterUnit.registerRenderers.
     */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event){
        entityRegisterUnit.registerRenderers(event);
    }

}
