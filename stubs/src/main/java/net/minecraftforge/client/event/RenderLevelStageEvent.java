// Stand-in for Forge's RenderLevelStageEvent: only what this mod calls. Posted by Minecraft.renderFrame.
package net.minecraftforge.client.event;
import com.mojang.blaze3d.vertex.PoseStack;
public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final float partialTick;
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, float partialTick) { this.stage = stage; this.poseStack = poseStack; this.partialTick = partialTick; }
    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public float getPartialTick() { return partialTick; }
    public static final class Stage {
        /**
         * This is the only stage in this stub, whereas Forge's Stage defines many more, such as
         * AFTER_SKY.
         */
        public static final Stage AFTER_TRIPWIRE_BLOCKS = new Stage("after_tripwire_blocks");
        private final String name;
        private Stage(String name) { this.name = name; }
        @Override public String toString() { return name; }
    }
}
