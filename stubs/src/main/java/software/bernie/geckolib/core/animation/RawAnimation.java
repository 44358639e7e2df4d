// Stand-in for GeckoLib's RawAnimation: only what this mod calls. A list of named stages, looked up in the animation file when played.
package software.bernie.geckolib.core.animation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
public final class RawAnimation {
    public record Stage(String animationName, boolean loop) {}
    private final List<Stage> stages = new ArrayList<>();
    private RawAnimation() {}
    public static RawAnimation begin() { return new RawAnimation(); }
    public RawAnimation thenPlay(String animationName) { stages.add(new Stage(animationName, false)); return this; }
    public RawAnimation thenLoop(String animationName) { stages.add(new Stage(animationName, true)); return this; }
    public List<Stage> getAnimationStages() { return Collections.unmodifiableList(stages); }
    @Override public String toString() { return stages.toString(); }
}
