/*
 * Client renderer that draws GodsickFailEntity using GeckoLib's GeoEntityRenderer defaults.
 */
package obvonia.gameContent.entity.Godsick.GodsickFail;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GodsickFailRenderer extends GeoEntityRenderer<GodsickFailEntity> {
    public GodsickFailRenderer(EntityRendererProvider.Context renderManager) {
        // A new GodsickFailModel is made for each renderer instance.
        super(renderManager, new GodsickFailModel());
    }
}
