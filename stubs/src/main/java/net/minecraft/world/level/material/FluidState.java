// Stand-in for Minecraft's FluidState: only what this mod calls (a fluid kind and whether it is a source).
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.f_76191_, false);
    private final Fluid fluid;
    private final boolean source;
    public FluidState(Fluid fluid, boolean source) { this.fluid = fluid; this.source = source; }
    public boolean m_76178_() { return fluid == Fluids.f_76191_; }
    public boolean m_76170_() { return source; }
    @Override public String toString() { return "FluidState[" + fluid + (source ? ", source]" : "]"); }
}
