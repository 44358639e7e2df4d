/*
 * Renders GodsickPigEntity through GeckoLib's entity renderer, backed by a new GodsickPigModel for
 * its asset paths.
 */
package obvonia.gameContent.entity.Godsick.GodsickPig;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GodsickPigRenderer extends GeoEntityRenderer<GodsickPigEntity> {
    public GodsickPigRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new GodsickPigModel());
    }
}
