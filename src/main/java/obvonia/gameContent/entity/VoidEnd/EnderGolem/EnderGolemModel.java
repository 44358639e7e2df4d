/*
 * Supplies GeckoLib with fixed resource paths in the obvonia namespace for the golem's geometry,
 * base texture and animation file, giving every EnderGolemEntity instance the same three whatever
 * its state. The animation file must define the rest, run and do_hurt names that EnderGolemEntity
 * refers to.
 */
package obvonia.gameContent.entity.VoidEnd.EnderGolem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class EnderGolemModel extends GeoModel<EnderGolemEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia", "geo/entity/ender_golem.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("obvonia", "textures/entity/ender_golem.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia", "animations/entity/ender_golem.animation.json");

    @Override
    public ResourceLocation getModelResource(EnderGolemEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(EnderGolemEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(EnderGolemEntity animatable) {
        return ANIMATION;
    }
}
