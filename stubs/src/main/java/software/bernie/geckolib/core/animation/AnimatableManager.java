// Stand-in for GeckoLib's AnimatableManager: only what this mod calls. Holds the controllers registerControllers added; they play from
// the animation file of the model that the entity's renderer draws.
package software.bernie.geckolib.core.animation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
public class AnimatableManager<T extends GeoEntity> {
    private final T animatable;
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();
    private final List<String> triggerRequests = new ArrayList<>();
    private int tickCount;
    private double lastX = Double.NaN, lastZ;
    @SuppressWarnings("unchecked")
    public AnimatableManager(T animatable) {
        this.animatable = animatable;
        List<AnimationController<? extends GeoEntity>> added = new ArrayList<>();
        animatable.registerControllers(new ControllerRegistrar(added));
        for (AnimationController<? extends GeoEntity> c : added) controllers.put(c.getName(), (AnimationController<T>) c);
    }
    public Map<String, AnimationController<T>> getAnimationControllers() { return Collections.unmodifiableMap(controllers); }
    public List<String> getTriggerRequests() { return Collections.unmodifiableList(triggerRequests); }
    public int getTickCount() { return tickCount; }
    public void tryTriggerAnimation(String controllerName, String animName) {
        triggerRequests.add(controllerName + "/" + animName);
        if (controllerName == null) { for (AnimationController<T> c : controllers.values()) if (c.tryTriggerAnimation(animName)) return; return; }
        AnimationController<T> c = controllers.get(controllerName);
        if (c != null) c.tryTriggerAnimation(animName);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        tickCount++;
        GeoModel<T> model = animatable instanceof Entity e && Minecraft.m_91087_().getEntityRenderer(e) instanceof GeoEntityRenderer r ? r.getGeoModel() : null;
        boolean moving = false;
        if (animatable instanceof Entity e) {
            var d = e.m_20184_();
            double dx = e.m_20185_() - lastX, dz = e.m_20189_() - lastZ;
            // Movement here comes from horizontal velocity or a position change above 1.0E-6
            // squared; GeckoLib instead derives it in the renderer from the limb swing amount.
            moving = d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_ > 1.0E-6 || dx * dx + dz * dz > 1.0E-6;
            lastX = e.m_20185_(); lastZ = e.m_20189_();
        }
        // The partial tick is fixed at 0 in this stub, whereas GeckoLib passes the frame's render
        // partial tick.
        for (AnimationController<T> c : controllers.values()) c.process(new AnimationState<>(animatable, 0f, moving), model);
    }
    public static final class ControllerRegistrar {
        private final List<AnimationController<? extends GeoEntity>> controllers;
        public ControllerRegistrar(List<AnimationController<? extends GeoEntity>> controllers) { this.controllers = controllers; }
        public ControllerRegistrar add(AnimationController<?>... controllers) { Collections.addAll(this.controllers, controllers); return this; }
    }
}
