/*
 * Tells GeckoLib which geometry, texture and animation files belong to GodsickHuskEntity. It
 * returns the same three fixed paths whichever husk is passed in, and GodsickHuskRenderer
 * constructs it.
 */
package obvonia.gameContent.entity.Godsick.GodsickHusk;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GodsickHuskModel extends GeoModel<GodsickHuskEntity>{
    /**
     * These paths resolve in the "obvonia" namespace and must exist in the mod's assets.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia", "geo/entity/godsick_husk.geo.json");
    /**
     * Texture path in the same namespace as MODEL, shared by every husk.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("obvonia", "textures/entity/godsick_husk.png");
    /**
     * The RUN and REST clip names in GodsickHuskEntity have to exist in this file.
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia", "animations/entity/godsick_husk.animation.json");

    /**
     * The animatable argument does not affect the result; each getter hands back its static
     * constant.
     */
    @Override
    public ResourceLocation getModelResource(GodsickHuskEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GodsickHuskEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GodsickHuskEntity animatable) {
        return ANIMATION;
    }
}
