/*
 * Client-side GeckoLib renderer that draws MachineProerEntity through a MachineProerModel created
 * for each renderer instance.
 */
package obvonia.gameContent.entity.Machine.BossEntity.MachineProer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MachineProerRenderer extends GeoEntityRenderer<MachineProerEntity> {
    public MachineProerRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new MachineProerModel());
    }
}
