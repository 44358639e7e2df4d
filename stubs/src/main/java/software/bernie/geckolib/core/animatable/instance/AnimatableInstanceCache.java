// Stand-in for GeckoLib's AnimatableInstanceCache: only what this mod calls. Builds the manager (registerControllers) on first
// use; every live cache is ticked by tickAll(), which the client tick (Minecraft.tick) calls.
package software.bernie.geckolib.core.animatable.instance;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimatableManager;
public class AnimatableInstanceCache {
    private static final List<WeakReference<AnimatableInstanceCache>> LIVE = new ArrayList<>();
    private final GeoEntity animatable;
    private AnimatableManager<GeoEntity> manager;
    public AnimatableInstanceCache(GeoEntity animatable) {
        this.animatable = animatable;
        synchronized (LIVE) { LIVE.add(new WeakReference<>(this)); }
    }
    public GeoEntity getAnimatable() { return animatable; }
    public AnimatableManager<GeoEntity> getManagerForId(long uniqueId) {
        if (manager == null) manager = new AnimatableManager<>(animatable);
        return manager;
    }
    public static void tickAll() {
        List<AnimatableInstanceCache> live = new ArrayList<>();
        synchronized (LIVE) {
            for (Iterator<WeakReference<AnimatableInstanceCache>> it = LIVE.iterator(); it.hasNext(); ) {
                AnimatableInstanceCache c = it.next().get();
                if (c == null || c.animatable instanceof Entity e && e.m_213877_()) it.remove();
                else if (c.animatable.getAnimatableInstanceCache() == c) live.add(c); // a cache the animatable does not hand out (a superclass's) is never ticked
            }
        }
        for (AnimatableInstanceCache c : live) c.getManagerForId(0).tick();
    }
}
