// Stand-in for GeckoLib's AnimationController: only what this mod calls. Runs its predicate each tick and keeps the current
// RawAnimation; a triggered animation overrides the predicate until its play-once stages are over (PLAY_ONCE_TICKS each: the files give
// no length). An animation whose stages the model's animation file does not all hold is not played: the controller stops.
package software.bernie.geckolib.core.animation;
import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.model.GeoModel;
public class AnimationController<T extends GeoEntity> {
    public static final int PLAY_ONCE_TICKS = 20;
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoEntity> { PlayState handle(AnimationState<A> state); }
    private final T animatable;
    private final String name;
    private final int transitionLength;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentAnimation, triggeredAnimation;
    private String triggeredName;
    private int animationTicks;
    private PlayState lastPlayState;
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable; this.name = name; this.transitionLength = transitionTickTime; this.handler = handler;
    }
    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) { triggerableAnimations.put(name, animation); return this; }
    public void setAnimation(RawAnimation animation) {
        if (animation != currentAnimation) animationTicks = 0;
        currentAnimation = animation;
    }
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim; triggeredName = animName; currentAnimation = anim; animationTicks = 0;
        return true;
    }
    public String getName() { return name; }
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }
    public String getTriggeredAnimationName() { return triggeredName; }
    public PlayState getLastPlayState() { return lastPlayState; }
    private static boolean finished(RawAnimation anim, int ticks) {
        int length = 0;
        for (RawAnimation.Stage s : anim.getAnimationStages()) { if (s.loop()) return false; length += PLAY_ONCE_TICKS; }
        return ticks >= length;
    }
    // Without a model (no GeoEntityRenderer for the animatable) the names are not checked.
    private boolean inFile(RawAnimation anim, GeoModel<T> model) {
        if (anim == null || model == null) return true;
        for (RawAnimation.Stage s : anim.getAnimationStages()) if (!model.hasAnimation(animatable, s.animationName())) return false;
        return true;
    }
    public void process(AnimationState<T> state, GeoModel<T> model) {
        if (triggeredAnimation != null) {
            if (inFile(triggeredAnimation, model) && !finished(triggeredAnimation, ++animationTicks)) return;
            triggeredAnimation = null; triggeredName = null; currentAnimation = null; animationTicks = 0;
        }
        lastPlayState = handler.handle(state.withController(this));
        if (lastPlayState == PlayState.STOP || !inFile(currentAnimation, model)) { lastPlayState = PlayState.STOP; currentAnimation = null; animationTicks = 0; } else animationTicks++;
    }
}
