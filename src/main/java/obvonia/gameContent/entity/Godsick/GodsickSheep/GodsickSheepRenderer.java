/*
 * Renders GodsickSheepEntity through GeckoLib's entity renderer, creating a fresh
 * GodsickSheepModel to supply its asset paths.
 */
package obvonia.gameContent.entity.Godsick.GodsickSheep;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GodsickSheepRenderer extends GeoEntityRenderer<GodsickSheepEntity> {
    public GodsickSheepRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new GodsickSheepModel());
    }
}
