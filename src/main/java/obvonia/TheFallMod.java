/*
 * Bootstraps the mod. When the loader constructs this class, it loads configs, hands each deferred
 * content register to the mod event bus, and hooks listeners onto both the mod bus and the
 * game-wide Forge bus. The nested subscriber classes are picked up through their annotations and
 * forward attribute and renderer registration to entityRegisterUnit, with renderers limited to the
 * client. A mixin configuration is also added during construction.
 */
package obvonia;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import obvonia.gameContent.CreativeModeTabs.ModCreativeModeTabs;
import obvonia.gameContent.command.commands;
import obvonia.gameContent.manager.entitySpawManager.baseSpawManager.BaseSpawManager;
import obvonia.gameContent.manager.entitySpawManager.godsickSpawnManager.GodsickSpawnManager;
import obvonia.register.blockRegister;
import obvonia.register.configRegister;
import obvonia.register.effectRegister;
import obvonia.register.entityRegister;
import obvonia.register.itemRegister;
import obvonia.register.parRegister;
import obvonia.register.soundEventRegistry;
import obvonia.unit.registrerUnit.entityRegisterUnit;

@Mod("obvonia")
public class TheFallMod {
    public static final String MODID = "obvonia";
    public static final String MOD_ID = MODID;

    /**
     * Read once when the class initialises during mod construction, so it holds the mod bus of the
     * same loading context that the constructor fetches again below.
     */
    public static final IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();





    public TheFallMod() {
        IEventBus eventBus = FMLJavaModLoadingContext.get().getModEventBus();

        configRegister.registerConfigs();



        // Each DeferredRegister creates its entries only after it is attached to the mod bus and
        // the registry events fire. Leaving one out here would leave its RegistryObjects unfilled,
        // so their get() calls would fail.
        itemRegister.ITEMS.register(eventBus);
        entityRegister.ENTITIES.register(eventBus);
        effectRegister.EFFECTS.register(eventBus);
        blockRegister.BLOCKS.register(eventBus);
        soundEventRegistry.SOUND_EVENTS.register(eventBus);
        parRegister.PARTICLE_TYPES.register(eventBus);
        ModCreativeModeTabs.CREATIVE_MODE_TABS.register(eventBus);


        eventBus.addListener(this::commonSetup);

        MinecraftForge.EVENT_BUS.register(this);


        // Goes on the Forge bus rather than the mod bus; addListener takes the event type from the
        // method's parameter.
        MinecraftForge.EVENT_BUS.addListener(commands::registerCommands);
        // The shared singleton is registered, so each handler it declares acts on that one
        // instance.
        MinecraftForge.EVENT_BUS.register(GodsickSpawnManager.getInstance());
        // BaseSpawManager's static tick handler spawns only once its instance exists.
        BaseSpawManager.getInstance();


        Mixins.addConfiguration("obvonia.mixins.json");

        // Sets the context only when the default environment has none, so a value set earlier is
        // left untouched.
        if(MixinEnvironment.getDefaultEnvironment().getObfuscationContext() == null) MixinEnvironment.getDefaultEnvironment().setObfuscationContext("named:intermediary");
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::setup);
    }

    private void setup(final FMLCommonSetupEvent event) {

    }



    private void commonSetup(final FMLCommonSetupEvent event) {

    }






    /**
     * Attached to the mod bus by its annotation with no instance needed, because its handler is
     * static.
     */
    @Mod.EventBusSubscriber(modid = TheFallMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {

        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            entityRegisterUnit.registerAttributesUnit(event);
        }
    }

    /**
     * Restricted to the client dist like ClientModEvents, since it names the client-only renderers.
     */
    @Mod.EventBusSubscriber(modid = TheFallMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientEvents {

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            entityRegisterUnit.registerRenderers(event);
        }
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
    }
}
