/*
 * Points GeckoLib at the villager's geometry, texture and animation files. Each getter ignores its
 * argument and returns a fixed location built once.
 */
package obvonia.gameContent.entity.Godsick.GodsickVillager;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * All villagers share one set of resources under the obvonia namespace.
 */
public class GodsickVillagerModel extends GeoModel<GodsickVillagerEntity > {
    /**
     * Paths resolve inside the obvonia namespace; the animation file must define the "rest" and
     * "run" loops that GodsickVillagerEntity plays.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia", "geo/entity/godsick_villager.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("obvonia", "textures/entity/godsick_villager.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia", "animations/entity/godsick_villager.animation.json");

    @Override
    public ResourceLocation getModelResource(GodsickVillagerEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GodsickVillagerEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GodsickVillagerEntity animatable) {
        return ANIMATION;
    }

}
