/*
 * Declares a mixin on LivingEntity that adds no members or injections.
 */
package obvonia.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(LivingEntity.class)
public class LivingEntityMixin {
}
