// Stand-in for Minecraft's LivingEntity: only what this mod calls.
package net.minecraft.world.entity;

public abstract class LivingEntity extends net.minecraft.world.entity.Entity {
}
