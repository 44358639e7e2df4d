/*
 * Client renderer that draws GodsickVillagerEntity through GeckoLib, taking every asset location
 * from a new GodsickVillagerModel.
 */
package obvonia.gameContent.entity.Godsick.GodsickVillager;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GodsickVillagerRenderer extends GeoEntityRenderer<GodsickVillagerEntity> {
    public GodsickVillagerRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new GodsickVillagerModel());
    }

}
