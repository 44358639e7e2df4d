// Stand-in for Forge's part of loading this mod: mod bus, construction, subscribers, registry events, setup, then an integrated world that ticks.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.spongepowered.asm.launch.MixinBootstrap;

public final class Launcher {
    public static final String MODID = "obvonia";
    public static final String MOD_CLASS = "obvonia.TheFallMod";
    public record Game(JsonObject pack, IEventBus modBus, ModContainer container, Object mod, List<Class<?>> subscribers,
                       Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes,
                       MinecraftServer server, ServerPlayer player) {}
    private static Game game;
    private static int serverTicks, clientTicks;

    public static synchronized Game load() {
        if (game != null) return game;
        try {
            MixinBootstrap.init();
            IEventBus modBus = new EventBus("mod:" + MODID);
            ModContainer container = new ModContainer(MODID);
            ModList.get().add(container);
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
            registerVanilla();
            Class<?> modClass = Class.forName(MOD_CLASS);
            if (!modClass.isAnnotationPresent(Mod.class) || !MODID.equals(modClass.getAnnotation(Mod.class).value()))
                throw new IllegalStateException(MOD_CLASS + " lacks @Mod(\"" + MODID + "\")");
            JsonObject pack = packMetadata(modClass);
            Object mod = modClass.getConstructor().newInstance();
            List<Class<?>> subscribers = subscribe(modClass, modBus);
            fireRegistryEvents(modBus);
            Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = DefaultAttributes.SUPPLIERS;
            modBus.post(new EntityAttributeCreationEvent(attributes));
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            loadConfigs(container, CONFIG_DIR);
            modBus.post(new FMLCommonSetupEvent());
            MinecraftServer server = new MinecraftServer();
            ServerLifecycleHooks.setCurrentServer(server);
            // Forge posts this event with the server's command dispatcher; here a bare Object is
            // passed, so a handler that adds commands to the dispatcher gets nothing usable.
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(new Object()));
            ServerPlayer player = server.addPlayer();
            // The client level and player are set directly, whereas in Minecraft the client
            // receives them over its connection to the server.
            Minecraft.m_91087_().setLevel(server.clientLevel());
            Minecraft.m_91087_().f_91074_ = player;
            game = new Game(pack, modBus, container, mod, subscribers, attributes, server, player);
            return game;
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Loading " + MODID + " failed", e);
        }
    }

    // Forge makes the mod's jar a resource pack, its data/ and assets/ loaded through it: without its pack.mcmeta loading stops.
    private static JsonObject packMetadata(Class<?> modClass) throws IOException {
        try (InputStream in = modClass.getClassLoader().getResourceAsStream("pack.mcmeta")) {
            if (in == null) throw new IOException(MODID + " has no pack.mcmeta: its resources cannot be loaded");
            JsonObject pack = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("pack");
            if (pack == null || !pack.has("pack_format")) throw new IOException(MODID + "'s pack.mcmeta has no pack_format");
            return pack;
        }
    }

    public static void tick(int n) {
        Game g = load();
        for (int i = 0; i < n; i++) {
            // Both sides tick on this one thread, one client tick right after each server tick,
            // whereas Minecraft runs the integrated server on its own thread, so their ticks are
            // not in lockstep there.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, g.server));
            g.server.tickLevels();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, g.server));
            serverTicks++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            Minecraft.m_91087_().tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            // One frame per tick with a fixed partial tick of 0.5, unlike Minecraft, which renders
            // as many frames as it can and passes the fraction of a tick actually elapsed.
            Minecraft.m_91087_().renderFrame(0.5f);
            clientTicks++;
        }
    }

    public static int serverTicks() { return serverTicks; }

    // Forge's config load step (after construction and registries, before common setup): each registered config reads its TOML file from the config directory.
    public static final Path CONFIG_DIR = Paths.get(System.getProperty("standin.configDir", "run/config"));
    public static void loadConfigs(ModContainer container, Path configDir) {
        for (ModConfig c : container.getConfigs()) c.load(configDir);
    }

    // Vanilla blocks and items get their names; other vanilla constants the id minecraft:<field name>.
    private static void registerVanilla() throws ClassNotFoundException {
        net.minecraft.world.level.block.Blocks.VANILLA.forEach((name, block) -> ForgeRegistries.BLOCKS.register("minecraft:" + name, block));
        net.minecraft.world.item.Items.VANILLA.forEach((name, item) -> ForgeRegistries.ITEMS.register("minecraft:" + name, item));
        vanilla("net.minecraft.world.entity.EntityType", ForgeRegistries.ENTITY_TYPES, EntityType.class);
        vanilla("net.minecraft.world.effect.MobEffects", ForgeRegistries.MOB_EFFECTS, net.minecraft.world.effect.MobEffect.class);
        vanilla("net.minecraft.sounds.SoundEvents", ForgeRegistries.SOUND_EVENTS, net.minecraft.sounds.SoundEvent.class);
        vanilla("net.minecraft.core.particles.ParticleTypes", ForgeRegistries.PARTICLE_TYPES, net.minecraft.core.particles.ParticleType.class);
    }

    @SuppressWarnings("unchecked")
    private static <V> void vanilla(String holder, ForgeRegistry<V> registry, Class<?> type) throws ClassNotFoundException {
        for (Field f : Class.forName(holder).getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !Modifier.isPublic(f.getModifiers())) continue;
            try {
                Object v = f.get(null);
                if (type.isInstance(v) && !registry.containsValue((V) v)) registry.register("minecraft:" + f.getName().toLowerCase(Locale.ROOT), (V) v);
            } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }

    // Forge fires one RegisterEvent per registry: blocks first, then items, then the rest.
    private static void fireRegistryEvents(IEventBus modBus) {
        List<ForgeRegistry<?>> order = new ArrayList<>(List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS));
        for (ForgeRegistry<?> r : ForgeRegistry.all()) if (!order.contains(r)) order.add(r);
        for (ForgeRegistry<?> r : order) modBus.post(new RegisterEvent(r));
    }

    private static List<Class<?>> subscribe(Class<?> modClass, IEventBus modBus) throws IOException, URISyntaxException {
        List<Class<?>> found = new ArrayList<>();
        for (String name : modClassNames(modClass)) {
            Class<?> c;
            try { c = Class.forName(name, false, modClass.getClassLoader()); }
            catch (ClassNotFoundException | LinkageError e) { System.err.println("[standin] cannot load " + name + ": " + e); continue; }
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s == null || !(s.modid().isEmpty() || s.modid().equals(MODID))) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            found.add(c);
        }
        return found;
    }

    // Every class in the directory or jar that holds the mod class, under the mod's package root.
    private static List<String> modClassNames(Class<?> modClass) throws IOException, URISyntaxException {
        String root = modClass.getName().substring(0, modClass.getName().indexOf('.') + 1).replace('.', '/');
        String self = modClass.getName().replace('.', '/') + ".class";
        URL url = modClass.getClassLoader().getResource(self);
        List<String> names = new ArrayList<>();
        if (url == null) throw new IOException("Cannot find " + self);
        if ("jar".equals(url.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(root) && n.endsWith(".class")).forEach(names::add);
            }
        } else {
            Path base = Paths.get(url.toURI());
            for (int i = self.split("/").length; i > 0; i--) base = base.getParent();
            Path top = base;
            try (Stream<Path> s = Files.walk(top.resolve(root))) {
                s.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(top.relativize(p).toString().replace('\\', '/')));
            }
        }
        names.replaceAll(n -> n.substring(0, n.length() - 6).replace('/', '.'));
        Collections.sort(names);
        return names;
    }

    public static void report(Game g) {
        System.out.println("== " + MODID + " loaded: mod " + g.mod.getClass().getName() + ", resource pack " + g.pack);
        for (ForgeRegistry<?> r : ForgeRegistry.all()) {
            List<String> ids = r.getKeys().stream().filter(k -> k.startsWith(MODID + ":")).toList();
            System.out.println("  " + r.getName() + ": " + r.getKeys().size() + " entries, " + ids.size() + " from " + MODID + " " + ids);
        }
        System.out.println("  subscribers: " + g.subscribers.stream().map(c -> c.getName().substring(MODID.length() + 1)).toList());
        System.out.println("  attributes for: " + g.attributes.keySet().stream().map(t -> String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(t))).toList());
        for (ModConfig c : g.container.getConfigs()) System.out.println("  config " + c.getType() + " " + c.getFileName() + ": " + c.getSpec().getValues().entrySet().stream().map(e -> e.getKey() + "=" + e.getValue().get()).toList());
    }

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        Game g = load();
        report(g);
        tick(ticks);
        System.out.println("== ran " + serverTicks + " server ticks and " + clientTicks + " client ticks");
        for (ServerLevel level : g.server.m_129785_()) {
            Map<String, Integer> counts = new TreeMap<>();
            for (var e : level.m_45933_(null, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7)))
                counts.merge(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())), 1, Integer::sum);
            System.out.println("  " + level + " day time " + level.m_46468_() + ", entities " + counts + ", sounds " + level.sounds.size() + ", particles " + level.particles.size());
        }
        System.out.printf("  player %s at (%.2f, %.2f, %.2f), health %.1f/%.1f%n", g.player.m_7755_().getString(), g.player.m_20185_(), g.player.m_20186_(), g.player.m_20189_(), g.player.m_21223_(), g.player.m_21233_());
    }
}
