/*
 * Deals damage to a living entity through ordered checks, and each check can end the call early
 * with false. The checks are: a player whose m_150110_().f_35937_ or m_5833_ is true; a raised
 * shield, which takes durability instead; and a carried totem when a player's health would reach
 * zero. Past those checks, the timer in f_19802_ is cleared for one m_6469_ call with the
 * m_269341_ source and then restored. With positive yellow_health the whole amount goes into that
 * call. Otherwise the call carries zero, and health is then written directly, through EntityUnit
 * for players and SetHealthUnit for every other entity.
 */
package obvonia.unit.methodUnit;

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

import obvonia.unit.entityUnit.SetHealthUnit;

public class BetterTrueHurtTargetUnit {

    public static final String CUSTOM_HEALTH_KEY = "TrueHurt_CustomHealth";
    public static final String HAS_CUSTOM_HEALTH_KEY = "TrueHurt_HasCustomHealth";

    /**
     * Returns true when the damage path ran, on either side of the level. Every early
     * exit returns false: the player flags, a shield block and a totem save.
     */
    public static boolean TrueHurt (LivingEntity target , float damage) {
        if (target instanceof Player player) {
            if (player.m_150110_().f_35937_ || player.m_5833_()) {
                return false;
            }
        }

        if (isBlockingWithShield(target)) {
            handleShieldBlocking(target, damage);
            return false;
        }

        if (willTriggerTotem(target, damage)) {
            triggerTotemEffect(target);
            return false;
        }

        // Saving f_19802_ and putting it back after the hurt call lets this hit land inside an
        // existing timer, and leaves the target's timer value unchanged afterwards.
        int invulnerableTime = target.f_19802_;
        float health = target.m_21223_();
        float yellow_health = target.m_6103_();
        // With positive yellow_health the full damage goes through m_6469_, and that call decides
        // how the damage is taken.
        if ( yellow_health > 0 ){
            target.f_19802_ = 0;
            DamageSource voidDamage = target.m_9236_().m_269111_().m_269341_();
            target.m_6469_(voidDamage, damage);
            target.f_19802_ = invulnerableTime;
        }
        else {
            target.f_19802_ = 0;
            DamageSource voidDamage = target.m_9236_().m_269111_().m_269341_();
            // The zero-amount call still runs the hurt path for the source, and the real loss is
            // set directly. Health 20 with damage 7 sets 13; health 3 with damage 7 passes -4 to
            // the setter.
            target.m_6469_(voidDamage, 0f);
            if (target instanceof Player) {
                EntityUnit.customSetHealth (target, health - damage);
            }
            else {
                SetHealthUnit.forceSetHealth(target, health - damage);
            }
            target.f_19802_ = invulnerableTime;
            // Player targets also get f_12323_ played through the level at their position, under
            // the HOSTILE source, on both sides.
            if (target instanceof Player){
                target.m_9236_().m_6263_(null,
                        target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_12323_,
                        SoundSource.HOSTILE,
                        1.0F, 1.0F);
            }
        }

        // Only reached after the damage path; both shield and totem exits have already returned.
        // The damage above was applied on either side; the hit sound plays only on the client.
        if (!target.m_9236_().f_46443_){
            return true;
        }

        // On the client only, players hear f_12323_ locally and every other entity plays f_11915_.
        if (target instanceof Player){
            target.m_5496_(SoundEvents.f_12323_, 1.0F, 1.0F);
        }
        else {
            target.m_5496_(SoundEvents.f_11915_, 1.0F, 1.0F);
        }

        return true;
    }

    /**
     * A player counts as blocking only when a shield is in either hand, m_6117_ is true and the
     * m_21211_ stack is a shield. Non-players rely on m_21254_ alone, so hasShield is only
     * consulted for players.
     */
    private static boolean isBlockingWithShield(LivingEntity entity) {
        ItemStack mainHandItem = entity.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack offHandItem = entity.m_21120_(InteractionHand.OFF_HAND);

        boolean hasShield = mainHandItem.m_41720_() instanceof ShieldItem ||
                offHandItem.m_41720_() instanceof ShieldItem;

        if (entity instanceof Player player) {
            return hasShield && player.m_6117_() &&
                    player.m_21211_().m_41720_() instanceof ShieldItem;
        }

        return entity.m_21254_();
    }

    private static void handleShieldBlocking(LivingEntity target, float damage) {
        ItemStack shieldItem = target.m_21211_();

        if (shieldItem.m_41720_() instanceof ShieldItem) {
            // The cost is the damage truncated toward zero, with a floor of 1. Damage 6.9 costs 6,
            // while 0.4, zero and negative amounts all cost 1.
            int durabilityCost = (int) damage;
            if (durabilityCost < 1) durabilityCost = 1;

            // When m_41622_ runs this callback, it calls m_21190_ on the entity with its m_7655_
            // value.
            shieldItem.m_41622_(durabilityCost, target, (entity) -> {
                entity.m_21190_(entity.m_7655_());
            });
        }

        // The two conditions are opposite, so exactly one sound call runs: through the level on
        // the server, locally on the client.
        if (!target.m_9236_().f_46443_) {
            target.m_9236_().m_6263_(null,
                    target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_12346_,
                    SoundSource.PLAYERS,
                    1.0F, 1.0F);
        }

        if (target.m_9236_().f_46443_) {
            target.m_5496_(SoundEvents.f_12346_, 1.0F, 1.0F);
        }
    }

    /**
     * Zero or below counts as lethal. Health 5 with damage 5 leaves 0 and goes on to the totem
     * search; health 5.5 with damage 5 leaves 0.5 and returns false.
     */
    private static boolean willTriggerTotem(LivingEntity target, float damage) {
        if (!(target instanceof Player player)) return false;
        if ((player.m_21223_() - damage) > 0.0F) return false;

        return hasTotemOfUndying(player);
    }

    /**
     * Checks the main hand, then the off hand, then each slot from 0 up to m_6643_ of m_150109_,
     * and stops at the first match.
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
     * Shrinks one totem, trying the off hand first, then the main hand, then the first matching
     * inventory slot. It then calls m_21153_ with 1.0 and m_21219_. After that it adds f_19605_
     * for 900 ticks at amplifier 1, f_19617_ for 100 ticks at amplifier 1, and f_19607_ for 800
     * ticks at amplifier 0.
     */
    private static void triggerTotemEffect(LivingEntity target) {
        if (!(target instanceof Player player)) return;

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

        player.m_21153_(1.0F);
        player.m_21219_();

        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19605_,
                900,
                1
        ));
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19617_,
                100,
                1
        ));
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19607_,
                800,
                0
        ));

        // The server side plays f_12513_ through the level at the player's position, and the
        // client side plays it locally.
        if (!player.m_9236_().f_46443_) {
            player.m_9236_().m_6263_(null,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12513_,
                    SoundSource.PLAYERS,
                    1.0F, 1.0F);
        } else {
            player.m_5496_(SoundEvents.f_12513_, 1.0F, 1.0F);
        }
    }

}
