/*
 * Hands GeckoLib the geometry, texture and animation resource locations for the EnderGuard entity.
 * EnderGuardRenderer builds one of these, and GeckoLib asks the three getters which files to load
 * and draw with, including the clips that the animation manager starts by name.
 */
package obvonia.gameContent.entity.VoidEnd.EnderGuard;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class EnderGuardModel extends GeoModel<EnderGuardEntity> {
    /**
     * Every instance returns the same model, texture and animation files under the obvonia
     * namespace, whatever animatable is passed in.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia", "geo/entity/ender_guard.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("obvonia", "textures/entity/ender_guard.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia", "animations/entity/ender_guard.animation.json");

    @Override
    public ResourceLocation getModelResource(EnderGuardEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(EnderGuardEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(EnderGuardEntity animatable) {
        return ANIMATION;
    }
}
