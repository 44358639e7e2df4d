// Stand-in for Forge's PlayerEvent: only what this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Holds only the player and the event's stack. Forge's ItemCraftedEvent also takes the crafting
 * grid Container and offers getInventory.
 */
public class PlayerEvent extends LivingEvent {
    private final Player player;
    public PlayerEvent(Player player) { super(player); this.player = player; }
    @Override public Player getEntity() { return player; }
    public static class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;
        public ItemCraftedEvent(Player player, ItemStack crafting) { super(player); this.crafting = crafting; }
        public ItemStack getCrafting() { return crafting; }
    }
    public static class ItemPickupEvent extends PlayerEvent {
        private final ItemStack stack;
        public ItemPickupEvent(Player player, ItemStack stack) { super(player); this.stack = stack; }
        public ItemStack getStack() { return stack; }
    }
    public static class ItemSmeltedEvent extends PlayerEvent {
        private final ItemStack smelting;
        public ItemSmeltedEvent(Player player, ItemStack smelting) { super(player); this.smelting = smelting; }
        public ItemStack getSmelting() { return smelting; }
    }
}
