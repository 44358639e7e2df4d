/*
 * Client-only subscriber class on the mod bus that declares no handler methods, so it receives no
 * events.
 */
package obvonia.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

import obvonia.TheFallMod;

@Mod.EventBusSubscriber(modid = TheFallMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {


}
