/*
 * Registers one mob effect, "obvonia:plague", through a deferred register.
 */
package obvonia.register;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import obvonia.gameContent.effect.debuff.Plague;

public class effectRegister {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS,"obvonia");

    /**
     * Plague::new names the imported class, since a constructor reference needs a type; it runs
     * only when the effect registry fires.
     */
    public static final RegistryObject<MobEffect> Plague = EFFECTS.register("plague", Plague::new);
}
