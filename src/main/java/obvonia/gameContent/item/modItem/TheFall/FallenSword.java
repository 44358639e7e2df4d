/*
 * A sword item whose right-click sweeps a box around the wielder. Inside that box it strikes each
 * other living entity with lightning, drops its loot and removes it, and then removes every other
 * non-wielder entity. Swings and hits both go through AuraDamageUnit.doHurtInFrontCone. A hit
 * records its target in lastHurtTarget, and a later swing clears it. The display name and three
 * tooltip lines take their colours from sine waves over the static clientTick counter, which a
 * nested client-side subscriber advances once per client tick.
 */
package obvonia.gameContent.item.modItem.TheFall;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import obvonia.unit.combat.Remove.EntityRemover;
import obvonia.unit.combat.derive.AuraDamageUnit;

public class FallenSword extends SwordItem {
    /**
     * Shared by every FallenSword and every colour call, so all names and tooltips animate in
     * step; the tick handler below keeps it between 0 and 1000000.
     */
    private static int clientTick = 0;

    public FallenSword(Tier tier, int attackDamageModifier, float attackSpeed, Properties properties) {
        super(tier, attackDamageModifier, attackSpeed, properties);
    }

    private BakedModel glowModel = null;

    /**
     * Returns true for any stack, regardless of its contents.
     */
    public boolean m_5812_(ItemStack stack) {
        // 永久显示附魔光效
        return true;
    }

    /**
     * Works the same on both sides: the empty client branch does nothing, and castDivinePunishment
     * runs its living-entity work only when m_5776_ is false, while its second removal loop runs
     * either way.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_21120_(hand);

        if (level.m_5776_()) {
        }

        ItemStack itemstack = player.m_21120_(hand);

        // Called before the area spell and with the same hand, so the spell runs even while the
        // block-style use is starting.
        player.m_6672_(hand);

        // 施放神罚AOE
        castDivinePunishment(player, level);
        return InteractionResultHolder.m_19096_(itemstack);
    }

    private void applyFirstPersonBlockAnimation(Player player, InteractionHand hand) {
        PoseStack poseStack = new PoseStack();

        ItemDisplayContext transformType = (hand == InteractionHand.MAIN_HAND) ?
                ItemDisplayContext.FIRST_PERSON_RIGHT_HAND :
                ItemDisplayContext.FIRST_PERSON_LEFT_HAND;

        applyFirstPersonBlockAnimation(poseStack, transformType);
    }

    /**
     * The same fixed 72000 is returned for every stack, independent of its contents.
     */
    @Override
    public int m_8105_(ItemStack stack) {
        return 72000; // 设置一个极大值
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    /**
     * Instance field shared by the swing and the hit paths, so both pass the same 1.5/0.5/1.5
     * vector to the cone damage call.
     */
    Vec3 knockbackVec = new Vec3(1.5, 0.5, 1.5);

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        // The target recorded by m_7579_ is forgotten only on a swing whose entity's level answers
        // m_5776_ true; other swings leave it set.
        if (this.lastHurtTarget != null && entity.m_9236_().m_5776_()){
            lastHurtTarget = null;
        }
        // The swinging entity is the cone's origin here with fixed 999.0f values, whereas a hit
        // uses the struck target as origin and passes its own m_21233_ value in those two slots.
        AuraDamageUnit.doHurtInFrontCone(entity, 5.0f,
                this.knockbackVec, 999.0f, 999.0f, true, false, true, 80.0f);

        return super.onEntitySwing(stack, entity);
    }

    /**
     * Answers true only for actions in ToolActions.DEFAULT_SHIELD_ACTIONS, which together with the
     * BLOCK use animation lets the sword act as a shield while in use.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        // 允许与盾牌相同的交互
        return ToolActions.DEFAULT_SHIELD_ACTIONS.contains(toolAction);
    }

    /**
     * The push at the start and the pop at the end bracket the transforms, so whatever they add is
     * dropped again when the method returns.
     */
    private void applyFirstPersonBlockAnimation(PoseStack poseStack, ItemDisplayContext transformType) {
        poseStack.m_85836_();

        // 根据手部调整位置
        if (transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            // 主手姿势
            poseStack.m_252880_(0.0F, 0.1F, -0.15F);
            // Both hands use the same translation and -15 degree tilt; only the second rotation
            // differs in sign, -40 for the right hand and 40 for the left, which mirrors the pose.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-15.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-40.0F));
        } else if (transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            // 副手姿势（左手镜像）
            poseStack.m_252880_(0.0F, 0.1F, -0.15F);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-15.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(40.0F)); // 镜像旋转
        }

        poseStack.m_85849_();
    }

    private boolean isHurtOther = false;
    /**
     * Holds the last entity struck by this item instance; m_7579_ sets it and onEntitySwing can
     * clear it.
     */
    private LivingEntity lastHurtTarget = null;
    @Override
    public boolean m_7579_(ItemStack itemStack, LivingEntity target, LivingEntity attacker) {
        // The struck target, not the attacker, is passed as the cone origin, and its own m_21233_
        // value fills both numeric slots.
        AuraDamageUnit.doHurtInFrontCone(target, 5.0f,
                this.knockbackVec, target.m_21233_(), target.m_21233_(), true, false, true, 80.0f);
        this.lastHurtTarget = target;
        return super.m_7579_(itemStack, target, attacker);
    }
    /**
     * 施放神罚AOE
     */
    private void castDivinePunishment(Player caster, Level level) {
        // 创建巨大的AABB范围 - 实际上几乎是全图
        AABB hugeBox = new AABB(
                caster.m_20185_() - 10000,
                caster.m_20186_() - 5000,
                caster.m_20189_() - 10000,
                caster.m_20185_() + 10000,
                caster.m_20186_() + 5000,
                caster.m_20189_() + 10000
        );

        // 获取范围内除施法者外的生物与所有实体
        List<LivingEntity> entitiesToRemove = level.m_6443_(LivingEntity.class, hugeBox, e -> e != caster);
        // The box reaches 10000 blocks each way on x and z and 5000 on y from the caster, 20000 by
        // 10000 by 20000 in all; both lists exclude only the caster, so living entities appear in
        // both.
        List<Entity> allEntitiesToRemove = level.m_6443_(Entity.class, hugeBox, e -> e != caster);

        // 移除生物实体
        for (LivingEntity entity : entitiesToRemove) {
            if (!(entity == null)){
                // Lightning, loot and removal in this loop happen only when m_5776_ is false; on
                // the other side the loop does nothing.
                if (!level.m_5776_()){
                    if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                        LightningBolt lightningBolt = EntityType.f_20465_.m_20615_(serverLevel);
                        if (lightningBolt != null) {
                            // The bolt takes the target's current coordinates before it is added
                            // to the server level, so it strikes where the entity stands.
                            lightningBolt.m_6027_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
                            serverLevel.m_7967_(lightningBolt);
                        }
                    }
                    // An entity already removed is skipped; the rest of the list and the second
                    // loop still run.
                    if (entity.m_213877_()){continue;}
                    // 掉落物品
                    dropLoot(entity);
                    // Removal comes after dropLoot so the loot is built and placed while the
                    // entity still has its position and level.
                    EntityRemover.removeEntity(entity,Entity.RemovalReason.KILLED);
                }
            }

        }
        // 移除其他实体
        for (Entity entity : allEntitiesToRemove) {
            // This second pass removes every non-caster entity gathered above, including the
            // living ones just handled, and is not limited to the side checked in the first loop.
            if (!(entity == null)){
                EntityRemover.removeEntity(entity,Entity.RemovalReason.KILLED);
            }
        }
    }
    /**
     * Each channel is a sine with period 2π/0.05 ≈ 126 ticks, phase-shifted by 2 and 4 radians and
     * mapped to 0–255. colorIndex shifts by 5 ticks per unit, so tooltip indices 10, 20 and 30 lag
     * by 50, 100 and 150 ticks. At colorTick 0: red 0.5 gives 127, green sin(2)≈0.909 gives 0.955
     * and 243, blue sin(4)≈-0.757 gives 0.122 and 31.
     */
    private static Style getDynamicStyle(int colorIndex) {
        // 为每个颜色生成平滑的渐变色
        int colorTick = clientTick + colorIndex*5; // 减慢动画速度

        // 使用正弦函数生成平滑的渐变
        float red = (float) (Math.sin(colorTick * 0.05f) * 0.5 + 0.5);
        float green = (float) (Math.sin(colorTick * 0.05f + 2) * 0.5 + 0.5);
        float blue = (float) (Math.sin(colorTick * 0.05f + 4) * 0.5 + 0.5);

        // Red goes to bits 16–23, green to 8–15 and blue to 0–7; with the tick-0 values 127, 243
        // and 31 the packed colour is 0x7FF31F.
        int rgb = ((int) (red * 255) << 16) |
                ((int) (green * 255) << 8) |
                ((int) (blue * 255));

        return Style.f_131099_.m_178520_(rgb);
    }
    // 创建平滑过渡的颜色序列
    private static ChatFormatting getSmoothColor(int colorIndex) {
        // Sixteen entries holding eight colours twice each, so a colour stays for two consecutive
        // index steps before the next one appears.
        ChatFormatting[] colors = {
                ChatFormatting.RED, ChatFormatting.RED,
                ChatFormatting.GOLD, ChatFormatting.GOLD,
                ChatFormatting.YELLOW, ChatFormatting.YELLOW,
                ChatFormatting.GREEN, ChatFormatting.GREEN,
                ChatFormatting.AQUA, ChatFormatting.AQUA,
                ChatFormatting.BLUE, ChatFormatting.BLUE,
                ChatFormatting.LIGHT_PURPLE, ChatFormatting.LIGHT_PURPLE,
                ChatFormatting.DARK_PURPLE, ChatFormatting.DARK_PURPLE
        };
        // 减慢颜色变化的速度 (调整除数)
        int index = (clientTick / 2 + colorIndex) % colors.length;
        // The index advances one step every two client ticks and wraps modulo 16; for example
        // clientTick 7 and colorIndex 3 give 3 + 3 = 6, which is GREEN.
        return colors[index];
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Index 0 puts the name in phase with clientTick itself, ahead of the tooltip lines that
        // use indices 10, 20 and 30.
        return Component.m_237113_("神陨之剑")
                .m_130948_(getDynamicStyle(0));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_7373_(ItemStack itemstack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(itemstack, world, tooltip, flag);

        // The three lines are added after the base tooltip, each with a larger index so they show
        // successive phases of the same colour cycle.
        tooltip.add(Component.m_237113_("万物陨落")
                .m_130948_(getDynamicStyle(10)));
        tooltip.add(Component.m_237113_("诸神终湮")
                .m_130948_(getDynamicStyle(20)));
        tooltip.add(Component.m_237113_("你见证")
                .m_130948_(getDynamicStyle(30)));
    }

    @Mod.EventBusSubscriber(modid = "obvonia", value = Dist.CLIENT)
    public static class ClientEventHandler {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Counts only the END phase, so each client tick adds exactly one.
            if (event.phase == TickEvent.Phase.END) {
                // 累加客户端tick计数
                clientTick++;

                // 防止溢出
                if (clientTick > 1000000) {
                    // Once the counter passes 1000000 it returns to 0, so the colour cycle
                    // restarts from its tick-0 phase.
                    clientTick = 0;
                }
            }
        }
    }

    private static void dropLoot(LivingEntity target) {
        // 检查是否应该掉落物品
        if (target.m_9236_().f_46443_) {
            return; // 客户端不处理
        }

        // 检查gamerule是否允许生物掉落物品
        if (!target.m_9236_().m_46469_().m_46207_(GameRules.f_46135_)) {
            return;
        }

        // 获取服务器端的世界
        ServerLevel serverLevel = (ServerLevel) target.m_9236_();

        // 构建战利品表上下文
        LootParams.Builder lootBuilder = new LootParams.Builder(serverLevel)
                .m_287286_(LootContextParams.f_81455_, target)
                .m_287286_(LootContextParams.f_81460_, target.m_20182_())
                .m_287286_(LootContextParams.f_81457_, serverLevel.m_269111_().m_269264_());

        // 获取并处理所有战利品
        ResourceLocation lootTable = target.m_5743_();
        // The loot table the entity names is rolled with the entity, its position and a damage
        // source from the server's damage sources as context.
        List<ItemStack> loot = serverLevel.m_7654_()
                .m_278653_()
                .m_278676_(lootTable)
                .m_287195_(lootBuilder.m_287235_(LootContextParamSets.f_81415_));

        // 生成所有物品实体
        RandomSource random = target.m_9236_().f_46441_;
        for (ItemStack stack : loot) {
            if (!stack.m_41619_()) {
                // 随机偏移位置
                float dx = random.m_188501_() * 0.8F + 0.1F;
                float dy = random.m_188501_() * 0.8F + 0.1F;
                float dz = random.m_188501_() * 0.8F + 0.1F;

                ItemEntity entityItem = new ItemEntity(target.m_9236_(),
                        target.m_20185_() + dx,
                        target.m_20186_() + dy,
                        target.m_20189_() + dz,
                        stack);
                entityItem.m_32060_(); // 设置默认拾取延迟
                target.m_9236_().m_7967_(entityItem);
            }
        }

    }

}
