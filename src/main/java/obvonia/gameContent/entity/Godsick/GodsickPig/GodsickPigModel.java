/*
 * Supplies GeckoLib with the fixed geometry, texture and animation paths for GodsickPigEntity. The
 * same three locations are returned for every pig, and GodsickPigRenderer creates this model.
 */
package obvonia.gameContent.entity.Godsick.GodsickPig;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GodsickPigModel extends GeoModel<GodsickPigEntity>{
    /**
     * These paths resolve in the "obvonia" namespace; renaming a file requires changing its path
     * here.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia", "geo/entity/godsick_pig.geo.json");
    /**
     * Texture path in the same namespace as MODEL, used for every pig.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("obvonia", "textures/entity/godsick_pig.png");
    /**
     * The clip names "rest" and "run" used by GodsickPigEntity must be defined in this file.
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia", "animations/entity/godsick_pig.animation.json");

    /**
     * The argument is not consulted, so all pigs share these resources.
     */
    @Override
    public ResourceLocation getModelResource(GodsickPigEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GodsickPigEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GodsickPigEntity animatable) {
        return ANIMATION;
    }
}
