/*
 * Declares two static RenderType constants, both built through RenderType's factory m_173215_ with
 * the f_85815_ vertex format and a 256 buffer size. The public constructor passes its arguments
 * straight to RenderType.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

public class ModRenderTypes extends RenderType {
    public ModRenderTypes(String pName, VertexFormat pFormat, VertexFormat.Mode pMode, int pBufferSize, boolean pAffectsCrumbling, boolean pSortOnUpload, Runnable pSetupState, Runnable pClearState) {
        super(pName, pFormat, pMode, pBufferSize, pAffectsCrumbling, pSortOnUpload, pSetupState, pClearState);
    }

    /**
     * TRANSLUCENT_TRIANGLE draws TRIANGLES with sort-on-upload enabled.
     */
    public static final RenderType TRANSLUCENT_TRIANGLE = m_173215_("translucent_triangle", DefaultVertexFormat.f_85815_, VertexFormat.Mode.TRIANGLES, 256, false, true, RenderType.CompositeState.m_110628_().m_173292_(f_173108_).m_110685_(f_110139_).m_173290_(f_110147_).m_110661_(f_110110_).m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(false));
    /**
     * DEBUG_LINE_TRIANGLE uses DEBUG_LINES with a 3.0 line width shard and no sorting.
     */
    public static final RenderType DEBUG_LINE_TRIANGLE = m_173215_("debug_line_triangle", DefaultVertexFormat.f_85815_, VertexFormat.Mode.DEBUG_LINES, 256, false, false, RenderType.CompositeState.m_110628_().m_173292_(f_173095_).m_110673_(new RenderStateShard.LineStateShard(OptionalDouble.of(3.0))).m_110669_(f_110119_).m_110685_(f_110139_).m_173290_(f_110147_).m_110663_(f_110111_).m_110661_(f_110110_).m_110671_(f_110153_).m_110687_(f_110115_).m_110691_(false));
}
