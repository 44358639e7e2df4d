// Stand-in for Minecraft's ItemEntity: only what this mod calls; falls, and a player close by picks it up after the delay.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;
    private int pickupDelay, age;
    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20256_(new Vec3(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1));
        this.stack = stack;
    }
    @Override protected void m_8097_() { }
    public ItemStack m_32055_() { return stack; }
    public void m_32060_() { pickupDelay = 10; }
    /**
     * No merging with nearby items and no ground friction, both done by Minecraft's item entity.
     */
    @Override public void m_8119_() {
        super.m_8119_();
        if (stack.m_41619_()) { m_142687_(RemovalReason.DISCARDED); return; }
        if (pickupDelay > 0) pickupDelay--;
        Vec3 m = m_20184_();
        if (!m_20068_()) m = m.m_82520_(0.0, -0.04, 0.0);
        m_20256_(m);
        m_6478_(MoverType.SELF, m);
        m_20256_(m_20184_().m_82490_(0.98));
        if (m_9236_().f_46443_) return;
        if (++age >= 6000) { m_142687_(RemovalReason.DISCARDED); return; }
        if (pickupDelay == 0)
            for (Player p : m_9236_().m_6907_()) {
                // Minecraft picks up when a player's box touches the item, not by this 1.5-block
                // distance.
                if (!p.m_6084_() || p.m_20280_(this) > 2.25) continue;
                ItemStack before = stack.m_41777_();
                p.m_150109_().m_36054_(stack);
                int picked = before.m_41613_() - stack.m_41613_();
                if (picked > 0) { before.m_41764_(picked); MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(p, before)); }
                if (stack.m_41619_()) { m_142687_(RemovalReason.DISCARDED); return; }
            }
    }
    /**
     * Minecraft also saves the stack under Item and the entity's health.
     */
    @Override protected void m_7378_(CompoundTag tag) { age = tag.m_128451_("Age"); pickupDelay = tag.m_128451_("PickupDelay"); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Age", age); tag.m_128405_("PickupDelay", pickupDelay); }
}
