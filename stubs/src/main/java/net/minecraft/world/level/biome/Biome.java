// Stand-in for Minecraft's Biome: only what this mod calls (a level holds one; the host registers it by id).
package net.minecraft.world.level.biome;

public class Biome {
}
