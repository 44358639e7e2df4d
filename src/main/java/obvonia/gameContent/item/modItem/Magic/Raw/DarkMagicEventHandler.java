/*
 * When a damage source's m_7640_ is a Player holding a DarkMagic in m_21205_ with m_21223_ below
 * m_21233_, calls m_5634_ with a tenth of the event amount, so 6 damage gives 0.6.
 */
package obvonia.gameContent.item.modItem.Magic.Raw;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
class DarkMagicEventHandler {
    
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getSource().m_7640_() instanceof Player player) {
            ItemStack heldItem = player.m_21205_();
            
            if (heldItem.m_41720_() instanceof DarkMagic && player.m_21223_() < player.m_21233_()) {
                player.m_5634_(event.getAmount() * 0.1f);
            }
        }
    }
}
