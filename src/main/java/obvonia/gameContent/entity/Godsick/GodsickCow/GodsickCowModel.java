/*
 * Supplies the fixed GeckoLib geo model, texture and animation locations for GodsickCowEntity.
 * GodsickCowRenderer's pipeline reads them through the three getters.
 */
package obvonia.gameContent.entity.Godsick.GodsickCow;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Every cow uses the same three resources under obvonia. The animation file must define "rest"
 * and "run".
 */
public class GodsickCowModel extends GeoModel<GodsickCowEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia", "geo/entity/godsick_cow.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("obvonia", "textures/entity/godsick_cow.png");
    /**
     * Each path is relative to the obvonia namespace, so renaming an asset file means changing the
     * matching path here.
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia", "animations/entity/godsick_cow.animation.json");

    @Override
    public ResourceLocation getModelResource(GodsickCowEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GodsickCowEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GodsickCowEntity animatable) {
        return ANIMATION;
    }
}
