/*
 * Gives GeckoLib the geometry, texture and animation locations for GodsickSheepEntity. The same
 * three paths come back for every sheep, and GodsickSheepRenderer instantiates the model.
 */
package obvonia.gameContent.entity.Godsick.GodsickSheep;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GodsickSheepModel extends GeoModel<GodsickSheepEntity>{
    /**
     * These paths resolve under the "obvonia" namespace and have to match the asset file names
     * exactly.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia", "geo/entity/godsick_sheep.geo.json");
    /**
     * Texture path, resolved in the same namespace as MODEL and shared by all sheep.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("obvonia", "textures/entity/godsick_sheep.png");
    /**
     * This file must define the "rest" and "run" loops that GodsickSheepEntity plays.
     */
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia", "animations/entity/godsick_sheep.animation.json");

    /**
     * Ignores the passed sheep and returns the static MODEL constant.
     */
    @Override
    public ResourceLocation getModelResource(GodsickSheepEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GodsickSheepEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GodsickSheepEntity animatable) {
        return ANIMATION;
    }
}
