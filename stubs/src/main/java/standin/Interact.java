// Stand-in for the game's input handling: each click reaches the item hooks on the side(s) where the game calls them, client first, then server.
// The client side is the client's player (a mirror of the server player) in the client level, which during the hook sees its own copies of the entities.
package standin;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class Interact {
    private static final Map<ServerPlayer, ClientPlayer> MIRRORS = new WeakHashMap<>();
    private static final Map<Entity, Entity> COPIES = new IdentityHashMap<>();
    private static final AABB ALL = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);
    private Interact() { }
    // The client's player for this server player, synced to it now.
    public static ClientPlayer client(ServerPlayer player) { return MIRRORS.computeIfAbsent(player, ClientPlayer::new).sync(); }
    // Runs a client-side hook: the client level shows the players' mirrors and the client's copies of the other entities, so what the hook does to them stays on the client.
    public static <R> R onClient(ServerPlayer player, Function<ClientPlayer, R> hook) {
        ClientPlayer c = client(player);
        ClientLevel level = (ClientLevel) c.m_9236_();
        List<Entity> view = new ArrayList<>();
        for (Entity e : level.m_45933_(null, ALL)) {
            Entity copy = e instanceof ServerPlayer sp ? client(sp) : level.twinOf(e) != null ? level.twinOf(e) : e.m_6095_().m_20615_(level);
            if (copy == null) continue;
            if (copy != e && !(copy instanceof ClientPlayer)) {
                copy.m_20088_().assignValues(e.m_20088_().m_252804_());
                copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                copy.m_20256_(e.m_20184_());
                copy.f_19797_ = e.f_19797_;
            }
            view.add(copy);
            COPIES.put(e, copy);
        }
        level.setView(view);
        try { return hook.apply(c); } finally { level.setView(null); COPIES.clear(); }
    }
    private static boolean canUse(ServerPlayer player, ClientPlayer c, ItemStack cs) { return !player.m_5833_() && !cs.m_41619_() && !c.m_36335_().m_41519_(cs.m_41720_()); }
    // Right click with the item (m_7203_): predicted on the client, then handled by the server.
    public static InteractionResult use(ServerPlayer player, InteractionHand hand) {
        onClient(player, c -> { ItemStack cs = c.m_21120_(hand); return canUse(player, c, cs) ? cs.m_41682_(c.m_9236_(), c, hand) : null; });
        return player.f_8941_.m_6261_(player, player.m_9236_(), player.m_21120_(hand), hand);
    }
    // Right click on a block (m_6225_), the hit point at the block's centre; returns the server's result.
    public static InteractionResult useOn(ServerPlayer player, InteractionHand hand, BlockPos pos) { return useOn(player, hand, pos, new InteractionResult[1]); }
    private static InteractionResult useOn(ServerPlayer player, InteractionHand hand, BlockPos pos, InteractionResult[] client) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), pos, false);
        client[0] = onClient(player, c -> {
            ItemStack cs = c.m_21120_(hand);
            return canUse(player, c, cs) ? cs.m_41661_(new UseOnContext(c.m_9236_(), c, hand, cs, hit)) : InteractionResult.PASS;
        });
        return player.f_8941_.m_7179_(player, player.m_9236_(), player.m_21120_(hand), hand, hit);
    }
    // The right mouse button as the client handles it: aiming at a block within reach uses the item on it; if the client's result passes, the item is used.
    public static InteractionResult rightClick(ServerPlayer player, InteractionHand hand) {
        HitResult hit = client(player).m_19907_(player.m_7500_() ? 5.0 : 4.5, 1.0F, false);
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            InteractionResult[] client = new InteractionResult[1];
            InteractionResult r = useOn(player, hand, ((BlockHitResult) hit).m_82425_(), client);
            if (client[0] != InteractionResult.PASS) return r;
        }
        return use(player, hand);
    }
    // Left click on an entity: the client's player attacks the client's copy of the target, then the server's attack (hurt, then the item's m_7579_).
    public static void attack(ServerPlayer player, Entity target) {
        onClient(player, c -> { Entity copy = COPIES.get(target); if (copy != null) c.m_5706_(copy); return null; });
        player.m_5706_(target);
    }
    // Arm swing: onEntitySwing on the client, then on the server when its swing packet arrives.
    public static void swing(ServerPlayer player, InteractionHand hand) {
        onClient(player, c -> { ItemStack cs = c.m_21120_(hand); return !cs.m_41619_() && cs.onEntitySwing(c); });
        ItemStack ss = player.m_21120_(hand);
        if (!ss.m_41619_()) ss.onEntitySwing(player);
    }
    // Taking a result out of a crafting grid or a furnace: Forge's crafted/smelted event, then the stack goes to the player.
    public static void takeCraftResult(ServerPlayer player, ItemStack result) { take(player, result, new PlayerEvent.ItemCraftedEvent(player, result)); }
    public static void takeSmeltResult(ServerPlayer player, ItemStack result) { take(player, result, new PlayerEvent.ItemSmeltedEvent(player, result)); }
    private static void take(ServerPlayer player, ItemStack result, PlayerEvent event) {
        MinecraftForge.EVENT_BUS.post(event);
        if (!result.m_41619_()) player.m_150109_().m_36054_(result.m_41777_());
    }
    // A block broken by the player: the server's break (m_6813_ on the held stack, drops when the tool is correct).
    public static boolean mine(ServerPlayer player, BlockPos pos) { return player.f_8941_.m_9280_(pos); }
}
