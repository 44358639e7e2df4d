/*
 * Builds the GeckoLib renderer for the golem from a new EnderGolemModel and attaches
 * EnderGolemGlowLayer, so each drawn golem also gets the purple glow pass.
 */
package obvonia.gameContent.entity.VoidEnd.EnderGolem;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class EnderGolemRenderer extends GeoEntityRenderer<EnderGolemEntity> {
    public EnderGolemRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new EnderGolemModel());
        // 添加荧光层
        this.addRenderLayer(new EnderGolemGlowLayer(this));
    }
}
