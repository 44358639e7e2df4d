// Stand-in for Minecraft's ClipContext: only what this mod calls (a ray from one point to another).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { COLLIDER }
    public enum Fluid { NONE }
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity; }
    public Vec3 m_45702_() { return from; }
    public Vec3 m_45693_() { return to; }
}
