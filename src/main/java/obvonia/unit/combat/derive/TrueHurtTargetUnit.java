/*
 * Applies damage to a living entity while working around shields and totems. TrueHurt first
 * refuses players for whom m_150110_().f_35937_ or m_5833_() holds. It then sends shield-blocking
 * targets to a durability cost and qualifying players to a totem effect, and both of these paths
 * return false. Otherwise it zeroes f_19802_ around a m_6469_ call with the m_269341_ damage
 * source. That call passes either the full damage or zero followed by a direct write of health
 * minus damage, and f_19802_ is restored afterward.
 */
package obvonia.unit.combat.derive;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;

import obvonia.unit.methodUnit.EntityUnit;

public class TrueHurtTargetUnit {

    public static final String CUSTOM_HEALTH_KEY = "TrueHurt_CustomHealth";
    public static final String HAS_CUSTOM_HEALTH_KEY = "TrueHurt_HasCustomHealth";

    /**
     * Returns false when the hit is refused, blocked or absorbed by a totem, and true when damage
     * was applied; target must not be null.
     */
    public static boolean TrueHurt(LivingEntity target, float damage) {
        if (target instanceof Player player) {
            // Players for whom either check holds take no damage and hear no sound.
            if (player.m_150110_().f_35937_ || player.m_5833_()) {
                return false;
            }
        }

        // The shield check runs before the totem check, so a blocking player who carries a totem
        // spends shield durability and keeps the totem.
        if (isBlockingWithShield(target)) {
            handleShieldBlocking(target, damage);
            return false;
        }

        if (willTriggerTotem(target, damage)) {
            triggerTotemEffect(target);
            return false;
        }

        // The value is saved so the branch below can zero it for the m_6469_ call and put it back,
        // leaving f_19802_ as it was before the hit.
        int invulnerableTime = target.f_19802_;
        float health = target.m_21223_();
        float yellow_health = target.m_6103_();

        // With m_6103_ above zero, m_6469_ receives the whole amount and decides how it is split.
        // Otherwise m_6469_ receives zero and health is written directly: health 20, damage 5
        // calls m_6469_ with 0, then writes 15.
        if(yellow_health > 0) {
            target.f_19802_ = 0;
            DamageSource voidDamage = target.m_9236_().m_269111_().m_269341_();
            target.m_6469_(voidDamage, damage);
            target.f_19802_ = invulnerableTime;
        } else {
            target.f_19802_ = 0;
            DamageSource voidDamage = target.m_9236_().m_269111_().m_269341_();
            // The health value was read before this call, so any change this call makes to it is
            // overwritten by the direct write below.
            target.m_6469_(voidDamage, 0.0f);

            // 对玩家使用标准方法，对其他生物使用自定义方法
            if(target instanceof Player player) {
                // No clamp is applied, so health 3 and damage 10 writes -7; what happens below
                // zero is up to m_21153_ or customSetHealth.
                player.m_21153_(health - damage);
            } else {
                EntityUnit.customSetHealth(target, health - damage);
            }

            target.f_19802_ = invulnerableTime;

            // m_6263_ with a null first argument plays the hit sound at the target's position for
            // players only, under SoundSource.HOSTILE.
            if(target instanceof Player) {
                target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_12323_, SoundSource.HOSTILE, 1.0f, 1.0f);
            }
        }

        // The damage above was applied on either side, so the result is true on both; the hit
        // sound plays only when f_46443_ is set.
        if(target.m_9236_().f_46443_) {
            if(target instanceof Player player) {
                target.m_5496_(SoundEvents.f_12323_, 1.0f, 1.0f);
            } else {
                target.m_5496_(SoundEvents.f_11915_, 1.0f, 1.0f);
            }
        }

        return true;
    }

    /**
     * Players need a shield in either hand, m_6117_ to hold, and m_21211_ to be a shield; other
     * entities are judged by m_21254_ alone.
     */
    private static boolean isBlockingWithShield(LivingEntity entity) {
        ItemStack mainHandItem = entity.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack offHandItem = entity.m_21120_(InteractionHand.OFF_HAND);

        boolean hasShield = (mainHandItem.m_41720_() instanceof ShieldItem) ||
                (offHandItem.m_41720_() instanceof ShieldItem);

        if(entity instanceof Player player) {
            return hasShield && player.m_6117_() &&
                    player.m_21211_().m_41720_() instanceof ShieldItem;
        }

        return entity.m_21254_();
    }

    private static void handleShieldBlocking(LivingEntity target, float damage) {
        ItemStack shieldItem = target.m_21211_();

        // If m_21211_ is not a shield, no durability is spent, but the block sound below still
        // plays.
        if(shieldItem.m_41720_() instanceof ShieldItem) {
            // Damage is truncated toward zero with a minimum of 1: 0.4 costs 1, 7.9 costs 7.
            int durabilityCost = (int) damage;
            if (durabilityCost < 1) durabilityCost = 1;

            // The callback handed to m_41622_ calls m_21190_ on the entity with its m_7655_ value.
            shieldItem.m_41622_(durabilityCost, target, (entity) -> {
                entity.m_21190_(entity.m_7655_());
            });
        }

        // Only one of these two blocks runs: the server side plays a positional sound, and the
        // client side plays through m_5496_.
        if(!target.m_9236_().f_46443_) {
            target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        if(target.m_9236_().f_46443_) {
            target.m_5496_(SoundEvents.f_12346_, 1.0f, 1.0f);
        }
    }

    /**
     * True only for players whose health minus damage is zero or less and who carry the totem
     * item; health 4 and damage 4 gives 0, so the inventory is checked.
     */
    private static boolean willTriggerTotem(LivingEntity target, float damage) {
        if(!(target instanceof Player player)) {
            return false;
        }

        float healthAfterDamage = player.m_21223_() - damage;
        if (healthAfterDamage > 0) {
            return false;
        }

        return hasTotemOfUndying(player);
    }

    /**
     * Checks m_21205_, then m_21206_, then every slot of m_150109_ below m_6643_, comparing items
     * by identity and stopping at the first match.
     */
    private static boolean hasTotemOfUndying(Player player) {
        if (player.m_21205_().m_41720_() == Items.f_42747_) {
            return true;
        }

        if (player.m_21206_().m_41720_() == Items.f_42747_) {
            return true;
        }

        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() == Items.f_42747_) {
                return true;
            }
        }

        return false;
    }

    /**
     * Searches m_21206_ first, then m_21205_, then the inventory, and takes one item from the
     * first match. The incoming damage is never applied; health is set to 1 whatever it was, and
     * three effects are added lasting 900, 100 and 800 ticks at amplifiers 1, 1 and 0.
     */
    private static void triggerTotemEffect(LivingEntity target) {
        if (!(target instanceof Player player)) {
            return;
        }

        // The empty-stack start value stays only if no totem is found; willTriggerTotem checks for
        // one before this runs.
        ItemStack totemStack = ItemStack.f_41583_;
        if (player.m_21206_().m_41720_() == Items.f_42747_) {
            totemStack = player.m_21206_();
            totemStack.m_41774_(1);
        } else if (player.m_21205_().m_41720_() == Items.f_42747_) {
            totemStack = player.m_21205_();
            totemStack.m_41774_(1);
        } else {
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_41720_() == Items.f_42747_) {
                    totemStack = stack;
                    totemStack.m_41774_(1);
                    break;
                }
            }
        }

        player.m_21153_(1.0f);
        player.m_21219_();
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 900, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 800, 0));

        if (!player.m_9236_().f_46443_) {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.0f);
        } else {
            player.m_5496_(SoundEvents.f_12513_, 1.0f, 1.0f);
        }
    }
}
