/*
 * Supplies the fixed GeckoLib geo model, texture and animation locations for GodsickFailEntity.
 * GodsickFailRenderer's pipeline reads them through the three getters.
 */
package obvonia.gameContent.entity.Godsick.GodsickFail;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Every instance uses the same three resources under obvonia. The animation file must define
 * "rest" and "run".
 */
public class GodsickFailModel extends GeoModel<GodsickFailEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia", "geo/entity/godsick_fail.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("obvonia", "textures/entity/godsick_fail.png");
    /**
     * Each path is relative to the obvonia namespace, so renaming an asset file means changing the
     * matching path here.
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia", "animations/entity/godsick_fail.animation.json");

    @Override
    public ResourceLocation getModelResource(GodsickFailEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GodsickFailEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GodsickFailEntity animatable) {
        return ANIMATION;
    }
}
