/*
 * Grants one of seven advancements when a player crafts, picks up or smelts a matching item. Each
 * of the three Forge handlers passes the player and the resulting stack to
 * checkAndGrantAchievement. That method turns the item into its registry id string and finds its
 * row in the pair table. On a match, grantAdvancement resolves the paired advancement and applies
 * it.
 */
package obvonia.gameContent.manager.Achievement;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "obvonia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AchievementManager {

    // Pairs of full item id and the advancement it grants
    private static final String[][] SIN_ACHIEVEMENTS = {
            {"obvonia:lust", "obvonia:seven_deadly_sins/lust"},
            {"obvonia:envy", "obvonia:seven_deadly_sins/envy"},
            {"obvonia:gluttony", "obvonia:seven_deadly_sins/gluttony"},
            {"obvonia:greed", "obvonia:seven_deadly_sins/greed"},
            {"obvonia:pride", "obvonia:seven_deadly_sins/pride"},
            {"obvonia:sloth", "obvonia:seven_deadly_sins/sloth"},
            {"obvonia:wrath", "obvonia:seven_deadly_sins/wrath"}
    };

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        checkAndGrantAchievement(event.getEntity(), event.getCrafting());
    }

    @SubscribeEvent
    public static void onItemPickup(PlayerEvent.ItemPickupEvent event) {
        checkAndGrantAchievement(event.getEntity(), event.getStack());
    }

    @SubscribeEvent
    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        checkAndGrantAchievement(event.getEntity(), event.getSmelting());
    }

    private static void checkAndGrantAchievement(Player player, ItemStack stack) {
        // Returns before the registry lookup for any player that is not a ServerPlayer and for any
        // stack whose m_41619_() is true; the pattern also binds serverPlayer for
        // grantAdvancement.
        if (!(player instanceof ServerPlayer serverPlayer) || stack.m_41619_()) return;

        // The registry key prints as namespace and path joined by a colon, for example
        // "obvonia:wrath", the same form as each row's first column.
        String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();

        for (String[] sinAchievement : SIN_ACHIEVEMENTS) {
            String itemName = sinAchievement[0];
            String advancementId = sinAchievement[1];

            if (itemId.equals(itemName)) {
                grantAdvancement(serverPlayer, advancementId);
                // The item ids in the table are distinct, so at most one row can match.
                break;
            }
        }
    }

    private static void grantAdvancement(ServerPlayer player, String advancementId) {
        try {
            // Any exception thrown while building the ResourceLocation, resolving it or applying
            // it is caught below and ignored, so it never propagates out of the event handler.
            Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advancementId));
            if (advancement != null) {
                player.m_8960_().m_135988_(advancement, "obtain_item");
                player.m_5496_(SoundEvents.f_12275_, 1.0f, 1.0f);
            }
        } catch (Exception ignored) {
        }
    }
}
