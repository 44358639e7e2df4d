// Stand-in for GeckoLib's AnimationState: only what this mod calls. What a controller's predicate sees each tick.
package software.bernie.geckolib.core.animation;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.object.PlayState;
public class AnimationState<T extends GeoEntity> {
    private final T animatable;
    /**
     * It is stored but never exposed in this stub; GeckoLib's AnimationState offers
     * getPartialTick.
     */
    private final float partialTick;
    private final boolean isMoving;
    private AnimationController<T> controller;
    public AnimationState(T animatable, float partialTick, boolean isMoving) { this.animatable = animatable; this.partialTick = partialTick; this.isMoving = isMoving; }
    AnimationState<T> withController(AnimationController<T> controller) { this.controller = controller; return this; }
    public T getAnimatable() { return animatable; }
    public boolean isMoving() { return isMoving; }
    public AnimationController<T> getController() { return controller; }
    public PlayState setAndContinue(RawAnimation animation) { controller.setAnimation(animation); return PlayState.CONTINUE; }
}
