// Stand-in for Minecraft's Minecraft: only what this mod calls. The client singleton: level, player, camera, buffers, entity renderers.
package net.minecraft.client;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel f_91073_, level;
    public Player f_91074_;
    public final GameRenderer f_91063_ = new GameRenderer(), gameRenderer = f_91063_;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private float partialTick;
    public static Minecraft m_91087_() { return INSTANCE; }
    public static Minecraft getInstance() { return m_91087_(); }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public RenderBuffers renderBuffers() { return m_91269_(); }
    public float m_91296_() { return partialTick; }
    public void setLevel(ClientLevel clientLevel) { f_91073_ = clientLevel; level = clientLevel; }
    public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        rendererProviders.put(type, provider); renderers.remove(type);
    }
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<T> getEntityRenderer(T entity) {
        EntityType<?> type = entity.m_6095_();
        EntityRendererProvider<?> p = rendererProviders.get(type);
        if (p == null) return null;
        return (EntityRenderer<T>) renderers.computeIfAbsent(type, t -> p.create(new EntityRendererProvider.Context()));
    }
    /**
     * This advances only level entities and animation caches; Minecraft's tick does far more.
     */
    public void tick() { if (f_91073_ != null) f_91073_.tickEntities(); AnimatableInstanceCache.tickAll(); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderFrame(float partialTick) {
        this.partialTick = partialTick;
        RenderSystem.DRAWN.clear();
        if (f_91074_ != null) f_91063_.m_109153_().setPosition(f_91074_.m_146892_());
        var cam = f_91063_.m_109153_().m_90583_();
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        if (f_91073_ != null) {
            // Every entity in the box is drawn, with no frustum culling as in Minecraft.
            for (Entity e : f_91073_.m_45976_(Entity.class, new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7))) {
                EntityRenderer r = getEntityRenderer(e);
                if (r == null) continue;
                poseStack.m_85836_();
                poseStack.m_85837_(e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_);
                // Light is fixed at full-bright packed light, not the light at the entity.
                r.m_7392_(e, e.m_146908_(), partialTick, poseStack, buffers, 0xF000F0);
                poseStack.m_85849_();
            }
        }
        buffers.endBatch();
        // Only this one stage is posted, whereas Forge posts the event once per stage.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS, poseStack, partialTick));
        buffers.endBatch();
    }
}
