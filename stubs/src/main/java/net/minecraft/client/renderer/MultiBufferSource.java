// Stand-in for Minecraft's MultiBufferSource: only what this mod calls.
package net.minecraft.client.renderer;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        @Override public VertexConsumer m_6299_(RenderType type) {
            // Each type keeps its own open builder here; Minecraft flushes the previous non-fixed
            // type when another is requested.
            BufferBuilder b = builders.computeIfAbsent(type, t -> new BufferBuilder());
            if (!b.isBuilding()) b.m_166779_(type.mode(), type.format());
            return b;
        }
        public void m_109912_(RenderType type) {
            BufferBuilder b = builders.get(type);
            if (b == null || !b.isBuilding()) return;
            type.setupRenderState();
            RenderSystem.draw(b.end(type.toString()));
            type.clearRenderState();
        }
        public void endBatch(RenderType type) { m_109912_(type); }
        public void endBatch() { for (RenderType t : new ArrayList<>(builders.keySet())) m_109912_(t); }
    }
}
