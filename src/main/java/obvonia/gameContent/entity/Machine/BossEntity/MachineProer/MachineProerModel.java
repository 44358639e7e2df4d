/*
 * Points the GeckoLib model at fixed geometry, texture and animation files in the obvonia
 * namespace. Each getter ignores its argument, so every MachineProerEntity gets the same three
 * resources. The entity's controllers look up their clip names (rest, run, do_hurt, skill) in the
 * file at ANIMATION.
 */
package obvonia.gameContent.entity.Machine.BossEntity.MachineProer;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MachineProerModel extends GeoModel<MachineProerEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia","geo/entity/machine_proer.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("obvonia","textures/entity/machine_proer.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia","animations/entity/machine_proer.animation.json");
    @Override
    public ResourceLocation getModelResource(MachineProerEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(MachineProerEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(MachineProerEntity animatable) {
        return ANIMATION;
    }
}
