/*
 * GeckoLib model mapping for GhostHumanEntity: one fixed geometry file, one fixed animation file,
 * and a per-entity texture chosen from TEXTURES.
 */
package obvonia.gameContent.entity.Ghost.GhostHuman;

import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GhostHumanModel extends GeoModel<GhostHumanEntity> {
    private static final ResourceLocation MODEL = new ResourceLocation("obvonia", "geo/entity/ghost_human.geo.json");
    private static final ResourceLocation ANIMATION = new ResourceLocation("obvonia", "animations/entity/ghost_human.animation.json");

    // 多个纹理变体
    public static final List<ResourceLocation> TEXTURES = Arrays.asList(
            new ResourceLocation("obvonia", "textures/entity/ghost_human.png"),
            new ResourceLocation("obvonia", "textures/entity/ghost_human1.png")
    );

    @Override
    public ResourceLocation getModelResource(GhostHumanEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GhostHumanEntity animatable) {
        // The modulo keeps the index inside the list: with two textures, a saved textureId of 3
        // maps to index 1. GhostHumanEntity also sizes its random pick from TEXTURES, so adding an
        // entry widens that pick.
        return TEXTURES.get(animatable.getTextureId() % TEXTURES.size());
    }

    @Override
    public ResourceLocation getAnimationResource(GhostHumanEntity animatable) {
        return ANIMATION;
    }
}
