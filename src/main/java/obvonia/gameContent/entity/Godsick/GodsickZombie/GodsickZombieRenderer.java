/*
 * Client renderer that draws GodsickZombieEntity through GeckoLib, taking every asset location
 * from a new GodsickZombieModel.
 */
package obvonia.gameContent.entity.Godsick.GodsickZombie;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GodsickZombieRenderer extends GeoEntityRenderer<GodsickZombieEntity> {
    public GodsickZombieRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new GodsickZombieModel());
    }

}
