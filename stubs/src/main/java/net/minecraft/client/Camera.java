// Stand-in for Minecraft's Camera: only what this mod calls.
package net.minecraft.client;
import net.minecraft.world.phys.Vec3;
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    public Vec3 m_90583_() { return position; }
    public Vec3 getPosition() { return m_90583_(); }
    public void setPosition(Vec3 position) { this.position = position; }
}
