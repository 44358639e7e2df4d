// Stand-in for Minecraft's Player: only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final String name;
    private final List<Component> messages = new ArrayList<>();
    protected Player(Level level, String name) { super(EntityType.f_20532_, level); this.name = name; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public abstract boolean m_5833_();
    public abstract boolean m_7500_();
    /**
     * Both message methods only append to messages and the actionBar flag is ignored, so nothing
     * reaches a screen as it does in the game.
     */
    public void m_213846_(Component message) { messages.add(message); }
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }
    public List<Component> messages() { return messages; }
    public Component m_7755_() { return Component.m_237113_(name); }
    @Override public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0); }
    @Override public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.f_35977_, stack); else inventory.f_35976_.set(0, stack);
    }
    @Override public void m_8119_() { super.m_8119_(); cooldowns.m_41518_(); }
    @Override public boolean m_6673_(DamageSource source) { return super.m_6673_(source) || abilities.f_35934_ && !source.bypassesInvulnerability(); }
    public boolean m_36298_(BlockState state) { return !state.m_60834_() || m_21205_().m_41735_(state); }
    public void m_5706_(Entity target) {
        ItemStack stack = m_21205_();
        Item item = stack.m_41720_();
        // Damage is the f_22281_ attribute plus the held SwordItem or DiggerItem damage, with no
        // attack-cooldown scaling, critical hits, sweeping or knockback, which the game applies
        // when a player attacks.
        float damage = (float) m_21133_(Attributes.f_22281_) + (item instanceof SwordItem s ? s.m_43299_() : item instanceof DiggerItem d ? d.m_43299_() : 0.0F);
        if (target.m_6469_(m_269291_().m_269075_(this), damage) && target instanceof LivingEntity living && !stack.m_41619_()) {
            stack.m_41640_(living, this);
            if (stack.m_41619_()) m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
    }
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32060_();
        Vec3 look = m_20154_();
        item.m_20256_(new Vec3(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3));
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }
}
