/*
 * Points GeckoLib at the zombie's geometry, texture and animation files. Each getter ignores the
 * entity passed in and returns a location built once.
 */
package obvonia.gameContent.entity.Godsick.GodsickZombie;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Fixed assets under the obvonia namespace, shared by all zombies.
 */
public class GodsickZombieModel extends GeoModel<GodsickZombieEntity> {
    /**
     * Paths resolve inside the obvonia namespace; the animation file must hold the "rest" and
     * "run" loops that GodsickZombieEntity plays.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia", "geo/entity/godsick_zombie.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("obvonia", "textures/entity/godsick_zombie.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia", "animations/entity/godsick_zombie.animation.json");

    @Override
    public ResourceLocation getModelResource(GodsickZombieEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GodsickZombieEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GodsickZombieEntity animatable) {
        return ANIMATION;
    }

}
