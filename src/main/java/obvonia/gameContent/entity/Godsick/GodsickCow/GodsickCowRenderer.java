/*
 * Client renderer that draws GodsickCowEntity using GeckoLib's GeoEntityRenderer defaults.
 */
package obvonia.gameContent.entity.Godsick.GodsickCow;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GodsickCowRenderer extends GeoEntityRenderer<GodsickCowEntity> {
    public GodsickCowRenderer(EntityRendererProvider.Context renderManager) {
        // A new GodsickCowModel is made for each renderer instance.
        super(renderManager, new GodsickCowModel());
    }
}
