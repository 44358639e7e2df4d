// Stand-in for Minecraft's RenderStateShard: only what this mod calls. Shards are named; their setup/clear hooks run around a draw.
package net.minecraft.client.renderer;
import java.util.OptionalDouble;
public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setup, clear;
    public RenderStateShard(String name, Runnable setup, Runnable clear) { this.name = name; this.setup = setup; this.clear = clear; }
    public void setupRenderState() { setup.run(); }
    public void clearRenderState() { clear.run(); }
    @Override public String toString() { return name; }
    /**
     * Shards made here have empty hooks and change no render state.
     */
    private static RenderStateShard shard(String name) { return new RenderStateShard(name, () -> {}, () -> {}) {}; }
    protected static final RenderStateShard f_110110_ = shard("f_110110_"), f_110111_ = shard("f_110111_"), f_110115_ = shard("f_110115_"),
            f_110119_ = shard("f_110119_"), f_110139_ = shard("f_110139_"), f_110147_ = shard("f_110147_"), f_110152_ = shard("f_110152_"),
            f_110153_ = shard("f_110153_"), f_110154_ = shard("f_110154_"), f_173095_ = shard("f_173095_"), f_173108_ = shard("f_173108_");
    public static class LineStateShard extends RenderStateShard {
        private final OptionalDouble width;
        public LineStateShard(OptionalDouble width) {
            super("line_width", () -> {}, () -> {});
            this.width = width;
        }
        /**
         * An empty width sets nothing here; Minecraft sizes lines to the window.
         */
        @Override public void setupRenderState() { width.ifPresent(w -> com.mojang.blaze3d.systems.RenderSystem.lineWidth((float) w)); }
        @Override public void clearRenderState() { if (width.isPresent()) com.mojang.blaze3d.systems.RenderSystem.lineWidth(1.0f); }
        @Override public String toString() { return name + "[" + (width.isPresent() ? width.getAsDouble() : "window_scale") + "]"; }
    }
}
