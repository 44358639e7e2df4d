/*
 * Implements a wand that, on use, pushes nearby entities away from the caster, sends back
 * projectiles the caster does not own, and plays a sound. Use runs through m_7203_. On the server
 * it runs the mana hooks, sets a per-item cooldown, then calls castWindSpell and playWindSound. On
 * the client it only spawns WindUnit particles. castWindSpell ends by calling clearProjectiles, so
 * the entity push and the projectile change always happen in the same cast. RANGE is shared by the
 * server search box and the client beam length.
 */
package obvonia.gameContent.item.modItem.Magic.Wand;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import obvonia.unit.magic.WindUnit;

public class WandWind extends BaseWand {
    // 魔法参数配置
    private static final int MANA_COST = 15;
    /**
     * Cooldown length in ticks; at the standard 20 ticks per second, 40 gives two seconds between
     * casts.
     */
    private static final int COOLDOWN_TICKS = 40;
    /**
     * Used both to size the entity search box and as the length passed to the client wind beam.
     */
    private static final float RANGE = 12.0f;
    /**
     * Multiplier on the unit push direction, so the horizontal part of the push is at most FORCE
     * before the fixed upward 3.0 is added.
     */
    private static final float FORCE = 8.0f;

    public WandWind(Properties properties) {
        super(properties);
    }

    /**
     * The server branch returns the m_19090_ holder only after a cast has run, and the cooldown
     * and mana cost are applied before the spell itself.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // 服务端逻辑
        if (!level.m_5776_()) {
            // 检查魔法值（示例为固定值，实际需接入魔法系统）
            if (hasEnoughMana(player, MANA_COST)) {
                // 消耗魔法值
                consumeMana(player, MANA_COST);

                // 设置冷却
                player.m_36335_().m_41524_(this, COOLDOWN_TICKS);

                // 执行法术
                castWindSpell(level, player);

                // 播放音效
                playWindSound(level, player);

                // 返回结果
                return InteractionResultHolder.m_19090_(stack);
            }
        } else {
            // 客户端视觉效果
            triggerClientEffects(level, player);
        }

        // Reached on the client side, and on the server whenever the mana check fails, so a use
        // with no cast returns a different holder from one that cast.
        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * 核心法术效果：定向风推力
     */
    private void castWindSpell(Level level, Player player) {
        // The look vector is used twice: to stretch the search box forward and to bias every push
        // toward the facing direction.
        Vec3 lookVec = player.m_20154_();
        // The m_146892_ point of the caster is the origin that each push direction is measured
        // from.
        Vec3 origin = player.m_146892_();

        // 查找范围内的实体
        level.m_45933_(player, player.m_20191_().m_82400_(RANGE).m_82369_(lookVec.m_82490_(RANGE)))
                .forEach(entity -> {
                    // The search box contains the caster, so the caster is skipped here, as is any
                    // entity whose m_6094_ is false. For example, with look (1,0,0), an entity
                    // straight ahead gives (1,0,0)+(0.5,0,0), which normalizes to (1,0,0) and a
                    // push of (8,3,0). An entity directly to the side at (0,0,1) gives (0.5,0,1),
                    // which normalizes to about (0.447,0,0.894) and a push of about (3.58,3,7.16).
                    if (entity != player && entity.m_6094_()) {
                        // 计算吹动方向
                        Vec3 pushDirection = entity.m_20182_()
                                .m_82546_(origin)
                                .m_82541_()
                                .m_82549_(lookVec.m_82490_(0.5)) // 保持部分风向惯性
                                .m_82541_();

                        // 施加推力
                        entity.m_5997_(
                                pushDirection.f_82479_ * FORCE,
                                pushDirection.f_82480_ * FORCE + 3.0, // 轻微上扬
                                pushDirection.f_82481_ * FORCE
                        );
                        entity.f_19864_ = true; // 强制同步运动
                    }
                });

        // 清除弹射物
        clearProjectiles(level, player);
    }

    /**
     * 清除附近飞行弹射物
     */
    private void clearProjectiles(Level level, Player player) {
        // Searches with a fixed 8.0 around the caster's box rather than RANGE, and with no forward
        // stretch, so this area differs from the entity push area.
        level.m_45976_(Projectile.class, player.m_20191_().m_82400_(8.0))
                .forEach(projectile -> {
                    // 判断是否敌对弹射物（可根据需求扩展）
                    if (!player.equals(projectile.m_19749_())) {
                        // The motion is halved and reversed, then raised by 0.5 on y. For example,
                        // (2,0,0) becomes (-1,0.5,0). Projectiles whose m_19749_ equals the caster
                        // keep their motion.
                        projectile.m_20256_(projectile.m_20184_()
                                .m_82490_(-0.5)
                                .m_82520_(0, 0.5, 0));
                    }
                });
    }

    /**
     * 魔法值检查接口（示例实现）
     */
    private boolean hasEnoughMana(Player player, int cost) {
        // 接入实际魔法系统时替换此方法
        return true; // 示例始终允许施法
    }

    /**
     * 消耗魔法值接口
     */
    private void consumeMana(Player player, int cost) {
        // 接入实际魔法系统时实现
    }

    /**
     * 音效播放
     */
    private void playWindSound(Level level, Player player) {
        // The sound plays at the caster's current x, y and z in the PLAYERS category, with volume
        // and pitch both 1.0 and null as the first argument.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12553_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    /**
     * 客户端视觉效果
     */
    private void triggerClientEffects(Level level, Player player) {
        // 在脚下生成法术阵
        WindUnit.spawnWindCircle(level, player.m_20182_().m_82520_(0, 0.5, 0), 1.5f);

        // 生成前方风束
        WindUnit.spawnWindBeam(level, player, RANGE);
    }

    /**
     * Super runs first, so the base lines come before the two literal lines. Each line starts with
     * a § color code and ends with §r to reset formatting.
     */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237113_("§b风之魔法杖§r"));
        tooltip.add(Component.m_237113_("§7释放强风推动实体§r"));
    }
}
