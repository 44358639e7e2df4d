// Stand-in for Minecraft's ClientLevel: only what this mod calls; it sees the blocks, entities and time of one server level.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final Map<Entity, Entity> twins = new IdentityHashMap<>();
    private List<Entity> view;
    public ClientLevel(ServerLevel server) { super(server); this.server = server; }
    // While a client-side hook runs (standin.Interact), the client's own copies of the entities stand in for the shared ones.
    public void setView(List<Entity> copies) { view = copies; }
    @Override public List<Entity> m_45933_(Entity except, AABB box) {
        if (view == null) return super.m_45933_(except, box);
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(view)) if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box)) out.add(e);
        return out;
    }
    @Override public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        if (view == null) return super.m_6443_(cls, box, filter);
        List<T> out = new ArrayList<>();
        for (Entity e : m_45933_(null, box)) if (cls.isInstance(e) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        return out;
    }
    // The client's own copy of each server entity (players aside): made from its type in this level, given the server's
    // position, rotation, motion and synched data, and ticked on the client tick, so the entity's client branches run.
    public Entity twinOf(Entity serverEntity) { return twins.get(serverEntity); }
    public void tickEntities() {
        twins.entrySet().removeIf(e -> {
            if (!e.getKey().m_213877_() && entities.contains(e.getKey())) return false;
            e.getValue().m_142467_(Entity.RemovalReason.DISCARDED); return true;
        });
        for (Entity e : new ArrayList<>(entities)) {
            if (e instanceof Player || e.m_213877_()) continue;
            Entity twin = twins.get(e);
            if (twin == null) {
                if ((twin = e.m_6095_().m_20615_(this)) == null) continue;
                twin.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                twins.put(e, twin);
                twin.onAddedToWorld();
            }
            twin.m_6034_(e.m_20185_(), e.m_20186_(), e.m_20189_());
            twin.m_146922_(e.m_146908_()); twin.m_146926_(e.m_146909_());
            twin.m_20256_(e.m_20184_());
            twin.m_20088_().assignValues(e.m_20088_().m_252804_());
            twin.m_8119_();
        }
    }
    @Override public MinecraftServer m_7654_() { return null; }
    @Override public long m_46467_() { return server.m_46467_(); }
    @Override public long m_46468_() { return server.m_46468_(); }
    @Override public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z, dx, dy, dz, 1, 0));
    }
    @Override public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        sounds.add(new Sound(null, x, y, z, sound, source, volume, pitch));
    }
}
