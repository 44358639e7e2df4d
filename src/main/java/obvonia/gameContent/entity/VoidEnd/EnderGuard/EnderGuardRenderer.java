/*
 * Draws the EnderGuard with GeckoLib from a new EnderGuardModel, and adds an EnderGuardGlowLayer
 * render layer over the base model.
 */
package obvonia.gameContent.entity.VoidEnd.EnderGuard;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class EnderGuardRenderer extends GeoEntityRenderer<EnderGuardEntity> {

    public EnderGuardRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new EnderGuardModel());
        // 添加发光层
        this.addRenderLayer(new EnderGuardGlowLayer(this));
    }
}
