// Stand-in for Minecraft's RenderType: only what this mod calls. A named draw setup: vertex format, mode, shards.
package net.minecraft.client.renderer;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling, sortOnUpload;
    private CompositeState state;
    /**
     * affectsCrumbling and sortOnUpload are stored but never read here; Minecraft sorts
     * translucent quads on upload when sortOnUpload is set.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.format = format; this.mode = mode; this.bufferSize = bufferSize; this.affectsCrumbling = affectsCrumbling; this.sortOnUpload = sortOnUpload;
    }
    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    public CompositeState state() { return state; }
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType t = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.values().forEach(RenderStateShard::setupRenderState), () -> state.shards.values().forEach(RenderStateShard::clearRenderState));
        t.state = state;
        return t;
    }
    private static RenderType cached(String name, VertexFormat format, VertexFormat.Mode mode) {
        // Types cached here have empty hooks and a null state(), so they set no texture, shader,
        // blending or line width, unlike Minecraft's equivalents.
        return CACHE.computeIfAbsent(name, n -> new RenderType(n, format, mode, 256, false, false, () -> {}, () -> {}));
    }
    public static final RenderType f_110371_ = cached("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES);
    public static RenderType m_110473_(ResourceLocation texture) { return cached("entity_translucent[" + texture + "]", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return cached("entity_cutout_no_cull[" + texture + "]", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS); }
    public static RenderType m_110488_(ResourceLocation texture) { return cached("eyes[" + texture + "]", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS); }
    public static RenderType lines() { return f_110371_; }
    public static final class CompositeState {
        final Map<String, RenderStateShard> shards;
        public final boolean outline;
        private CompositeState(Map<String, RenderStateShard> shards, boolean outline) { this.shards = Collections.unmodifiableMap(shards); this.outline = outline; }
        public Map<String, RenderStateShard> shards() { return shards; }
        public static Builder m_110628_() { return new Builder(); }
        public static final class Builder {
            private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();
            private Builder set(String slot, RenderStateShard s) { shards.put(slot, s); return this; }
            public Builder m_173292_(RenderStateShard s) { return set("shader", s); }
            public Builder m_110685_(RenderStateShard s) { return set("transparency", s); }
            public Builder m_173290_(RenderStateShard s) { return set("texture", s); }
            public Builder m_110661_(RenderStateShard s) { return set("cull", s); }
            public Builder m_110671_(RenderStateShard s) { return set("lightmap", s); }
            public Builder m_110677_(RenderStateShard s) { return set("overlay", s); }
            public Builder m_110673_(RenderStateShard.LineStateShard s) { return set("line", s); }
            public Builder m_110669_(RenderStateShard s) { return set("layering", s); }
            public Builder m_110663_(RenderStateShard s) { return set("depth_test", s); }
            public Builder m_110687_(RenderStateShard s) { return set("write_mask", s); }
            public CompositeState m_110691_(boolean outline) { return new CompositeState(new LinkedHashMap<>(shards), outline); }
        }
    }
}
