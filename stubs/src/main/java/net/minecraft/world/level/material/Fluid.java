// Stand-in for Minecraft's Fluid: only what this mod calls (the kind of fluid a state holds).
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    public Fluid(String name) { this.name = name; }
    @Override public String toString() { return "Fluid[" + name + "]"; }
}
