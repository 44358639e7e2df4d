// Stand-in for Minecraft's MobEffects: only what this mod calls.
package net.minecraft.world.effect;

public class MobEffects {
}
