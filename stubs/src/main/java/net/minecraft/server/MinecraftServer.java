// Stand-in for Minecraft's MinecraftServer: only what this mod calls, plus what the host uses to open and run the integrated world.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.registries.ForgeRegistries;

public class MinecraftServer {
    private static final Biome PLAINS = biome("plains"), NETHER_WASTES = biome("nether_wastes"), THE_END = biome("the_end");
    private static Biome biome(String name) { Biome b = new Biome(); ForgeRegistries.BIOMES.register("minecraft:" + name, b); return b; }
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final LootDataManager lootData = new LootDataManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    public final Map<ResourceKey<Level>, Map<String, CompoundTag>> savedFiles = new HashMap<>();
    public final List<ServerPlayer> players = new ArrayList<>();
    public final List<Component> messages = new ArrayList<>();
    private ClientLevel clientLevel;
    public MinecraftServer() { this(0L); }
    public MinecraftServer(long seed) {
        addLevel(Level.f_46428_, seed, PLAINS, -64, 384);
        // Nether and End get offset seeds; in Minecraft every dimension reports the same world
        // seed.
        addLevel(Level.f_46429_, seed + 1, NETHER_WASTES, 0, 256);
        addLevel(Level.f_46430_, seed + 2, THE_END, 0, 256);
        layFloor();
    }
    // Host: the 33x33 stone floor at y 63 around 0,0 in the overworld, for the player and spawns to stand on.
    public void layFloor() {
        for (int x = -16; x <= 16; x++) for (int z = -16; z <= 16; z++) m_129783_().m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
    }
    private void addLevel(ResourceKey<Level> key, long seed, Biome biome, int minY, int height) {
        Map<String, CompoundTag> files = savedFiles.computeIfAbsent(key, k -> new HashMap<>());
        levels.put(key, new ServerLevel(this, key, seed, gameRules, Holder.direct(biome), minY, height, files));
    }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public LootDataManager m_278653_() { return lootData; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public void m_213846_(Component message) { messages.add(message); System.out.println("[Server] " + message.getString()); }
    public ServerPlayer addPlayer() {
        ServerPlayer player = new ServerPlayer(this, m_129783_(), "Player" + (players.isEmpty() ? "" : players.size()));
        player.m_7678_(0.5, 64.0, 0.5, 0.0F, 0.0F);
        players.add(player);
        m_129783_().m_7967_(player);
        return player;
    }
    public ClientLevel clientLevel() { if (clientLevel == null) clientLevel = new ClientLevel(m_129783_()); return clientLevel; }
    public void tickLevels() { for (ServerLevel level : levels.values()) level.tick(); }
    public void saveAll() { for (ServerLevel level : levels.values()) level.m_8895_().m_78151_(); }
}
