/*
 * Draws GodsickHuskEntity with GeckoLib's entity renderer, giving it a new GodsickHuskModel for
 * its file paths.
 */
package obvonia.gameContent.entity.Godsick.GodsickHusk;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GodsickHuskRenderer extends GeoEntityRenderer<GodsickHuskEntity> {
    public GodsickHuskRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new GodsickHuskModel());
    }
}
