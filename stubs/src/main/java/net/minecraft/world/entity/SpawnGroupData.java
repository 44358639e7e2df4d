// Stand-in for Minecraft's SpawnGroupData: only what this mod calls.
package net.minecraft.world.entity;

public interface SpawnGroupData { }
