/*
 * A test item that, when used, picks a first-person display context from the hand, calls m_6672_
 * on the player with that hand, and returns m_19096_ of the stack held there. On the client side
 * it also runs a pose routine for that context on a new PoseStack. Its use animation is BLOCK.
 * Every IZoom and IHexagram query returns a constant, so whatever reads those interfaces gets the
 * same settings for every stack and every call.
 */
package obvonia.gameContent.item.test;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import obvonia.render.API.Item.IHexagram;
import obvonia.render.API.Item.IZoom;

public class TheFall extends Item implements IZoom , IHexagram {

    public TheFall(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The main hand selects the right-hand context and the off hand the left-hand one.
        // InteractionHand has only these two values, so one of the two pose branches below always
        // matches.
        ItemDisplayContext transformType = (hand == InteractionHand.MAIN_HAND)
                ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        ItemStack itemstack = player.m_21120_(hand);
        player.m_6672_(hand);

        // PoseStack is a client-only class, so a dedicated server must not build one.
        if (level.f_46443_) {
            applyFirstPersonBlockAnimation(new PoseStack(), transformType);
        }

        return InteractionResultHolder.m_19096_(itemstack);
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    /**
     * The push and the pop bracket the transforms so the stack ends at the depth it started at,
     * and they must stay paired if steps are added. Both hands move by (0, 0.1, -0.15) and turn by
     * -15 about Axis.f_252529_. Only the turn about Axis.f_252436_ changes sign, -40 for the right
     * hand and 40 for the left, so the two poses mirror each other.
     */
    private void applyFirstPersonBlockAnimation(PoseStack poseStack, ItemDisplayContext transformType) {
        poseStack.m_85836_();

        if (transformType == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            poseStack.m_252880_(0.0f, 0.1f, -0.15f);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-15.0f));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-40.0f));
        } else if (transformType == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            poseStack.m_252880_(0.0f, 0.1f, -0.15f);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-15.0f));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(40.0f));
        }

        poseStack.m_85849_();
    }

    /**
     * The zoom is fixed at speed 15 and amplitude 0.05, with smoothing off.
     */
    @Override
    public float getZoomSpeed() {
        return 15f;
    }

    @Override
    public float getZoomAmplitude() {
        return 0.05f;
    }

    @Override
    public boolean useSmoothAnimation() {
        return false;
    }

    @Override
    public float getHexagramSize() {
        return 2.0f;
    }

    /**
     * Outline and fill return the same packed color, and filling is on.
     */
    @Override
    public int getHexagramColor() {
        return 0xFFFFEE58;
    }

    @Override
    public float getHexagramFadeStart() {
        return 1.0f;
    }

    @Override
    public float getHexagramFadeEnd() {
        return 0.3f;
    }

    @Override
    public float getHexagramRotationSpeed() {
        return 0.5f;
    }

    @Override
    public float getHexagramLineWidth() {
        return 3.0f;
    }

    @Override
    public boolean isHexagramFilled() {
        return true;
    }

    @Override
    public int getHexagramFillColor() {
        return 0xFFFFEE58;
    }

    @Override
    public float getHexagramZOffset() {
        return 0.0f;
    }

    /**
     * A DOUBLE_TRIANGLE hexagram drawn with 36 segments, rotating at 0.5.
     */
    @Override
    public int getHexagramSegments() {
        return 36;
    }

    @Override
    public HexagramType getHexagramType() {
        return HexagramType.DOUBLE_TRIANGLE;
    }

    @Override
    public boolean shouldRotate() {
        return true;
    }

    @Override
    public boolean showHexagramWhenHeld(ItemStack stack) {
        return true;
    }
}
