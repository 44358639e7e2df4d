/*
 * Produces a time-animated ARGB tint for item stacks and hands it to the shader.
 * getCurrentBlinkColor fetches a per-stack BlinkRenderState from a static map and advances its
 * progress by the item's blink mode and speed. It then blends the item's start and target colors
 * by that progress, using the item's blend mode. applyBlinkColorToModel installs the result as the
 * global shader color, which stays until restoreDefaultColor resets it, and shouldApplyBlink gates
 * the tint by display context.
 */
package obvonia.render.renderUnit;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import obvonia.render.API.Item.IBlink;

public class BlinkRenderUnit {
    private static final Random RANDOM = new Random();
    /**
     * Shared by every caller; computeIfAbsent keeps one state per key, and entries leave only when
     * cleanupCache empties the whole map.
     */
    private static final Map<String, BlinkRenderState> blinkStateCache = new ConcurrentHashMap<>();

    private static class BlinkRenderState {
        public float currentProgress = 0.0f;
        public boolean forward = true;
        /**
         * Set at creation, so a call right after creation usually falls under the 16 ms threshold
         * and leaves progress at 0.
         */
        public long lastUpdateTime = System.currentTimeMillis();
        public float randomFactor = 0.0f;
        public long lastRandomUpdate = System.currentTimeMillis();
    }

    /**
     * The key joins m_5524_() with the stack's hashCode, so stacks with different hash codes
     * animate independently.
     */
    private static BlinkRenderState getStateForItem(ItemStack stack) {
        String key = stack.m_41720_().m_5524_() + "_" + stack.hashCode();
        return blinkStateCache.computeIfAbsent(key, k -> new BlinkRenderState());
    }

    public static void cleanupCache() {
        blinkStateCache.clear();
    }

    /**
     * Returns -1 for a null item or disabled blinking, otherwise a packed ARGB color; progress is
     * advanced first because the blend reads it.
     */
    public static int getCurrentBlinkColor(ItemStack stack, IBlink blinkItem) {
        if (blinkItem == null || !blinkItem.isBlinkEnabled(stack)) {
            return -1;
        }

        BlinkRenderState state = getStateForItem(stack);
        float speed = blinkItem.getBlinkSpeed(stack);
        IBlink.BlinkMode mode = blinkItem.getBlinkMode(stack);
        long currentTime = System.currentTimeMillis();

        updateBlinkProgress(state, speed, mode, currentTime);
        return calculateCurrentColor(stack, blinkItem, state);
    }

    private static void updateBlinkProgress(BlinkRenderState state, float speed, IBlink.BlinkMode mode, long currentTime) {
        long deltaTime = currentTime - state.lastUpdateTime;
        // Short gaps change nothing and lastUpdateTime stays put, so elapsed time accumulates
        // until a call reaches 16 ms and applies it whole.
        if (deltaTime < 16) return;

        // Speed is progress per second: speed 2 over 50 ms gives 2 * 0.05 = 0.1.
        float deltaProgress = speed * (deltaTime / 1000.0f);

        switch (mode) {
            // Ping-pong between 0 and 1; the clamp drops any overshoot and flips direction.
            case PULSE:
                if (state.forward) {
                    state.currentProgress += deltaProgress;
                    if (state.currentProgress >= 1.0f) {
                        state.currentProgress = 1.0f;
                        state.forward = false;
                    }
                } else {
                    state.currentProgress -= deltaProgress;
                    if (state.currentProgress <= 0.0f) {
                        state.currentProgress = 0.0f;
                        state.forward = true;
                    }
                }
                break;

            // Stays at 1 once reached; only dropping the state via cleanupCache starts it over.
            case ONE_WAY:
                state.currentProgress += deltaProgress;
                if (state.currentProgress >= 1.0f) {
                    state.currentProgress = 1.0f;
                }
                break;

            // Ignores stored progress and deltaTime and uses wall-clock time, so stacks with equal
            // speed share one phase; one cycle lasts 2π / speed seconds, about 6.3 s at speed 1.
            case BREATHING:
                state.currentProgress = (float)Math.sin(currentTime * 0.001 * speed) * 0.5f + 0.5f;
                break;

            // Speed is unused; progress holds a random value in [0, 1) and redraws it once more
            // than 50 ms have passed.
            case FLICKER:
                if (currentTime - state.lastRandomUpdate > 50) {
                    state.randomFactor = RANDOM.nextFloat();
                    state.lastRandomUpdate = currentTime;
                }
                state.currentProgress = state.randomFactor;
                break;

            // At either end the turn is random: at 1 it reverses with 70% chance, else it stays
            // clamped and retries on the next update; 0 works the same way.
            case RANDOM_PULSE:
                state.currentProgress += state.forward ? deltaProgress : -deltaProgress;
                if (state.currentProgress >= 1.0f) {
                    state.currentProgress = 1.0f;
                    state.forward = false;
                    if (RANDOM.nextFloat() < 0.3f) {
                        state.forward = true;
                    }
                } else if (state.currentProgress <= 0.0f) {
                    state.currentProgress = 0.0f;
                    state.forward = true;
                    if (RANDOM.nextFloat() < 0.3f) {
                        state.forward = false;
                    }
                }
                break;
        }

        state.lastUpdateTime = currentTime;
    }

    /**
     * Progress is scaled by intensity before blending, so intensity 0.5 at full progress blends
     * only halfway.
     */
    private static int calculateCurrentColor(ItemStack stack, IBlink blinkItem, BlinkRenderState state) {
        int startColor = blinkItem.getBlinkStartColor(stack);
        int targetColor = blinkItem.getBlinkTargetColor(stack);
        float progress = state.currentProgress;
        float intensity = blinkItem.getBlinkIntensity(stack);
        IBlink.ColorBlendMode blendMode = blinkItem.getColorBlendMode(stack);

        if (startColor == -1) {
            startColor = 0xFFFFFFFF;
        }

        progress *= intensity;

        switch (blendMode) {
            case OVERLAY:
                return blendColorsOverlay(startColor, targetColor, progress);
            case ADDITIVE:
                return blendColorsAdditive(startColor, targetColor, progress);
            case MULTIPLY:
                return blendColorsMultiply(startColor, targetColor, progress);
            case SCREEN:
                return blendColorsScreen(startColor, targetColor, progress);
            case REPLACE:
                return blendColorsReplace(startColor, targetColor, progress);
            default:
                return blendColorsOverlay(startColor, targetColor, progress);
        }
    }

    /**
     * Overlay with color1 as base, faded in from color1 by factor; alpha interpolates linearly.
     * Example: r1 0.25 and r2 1.0 give 2*0.25*1.0 = 0.5, and factor 0.5 gives 0.25 + 0.25*0.5 =
     * 0.375.
     */
    private static int blendColorsOverlay(int color1, int color2, float factor) {
        float a1 = ((color1 >> 24) & 0xFF) / 255.0f;
        float r1 = ((color1 >> 16) & 0xFF) / 255.0f;
        float g1 = ((color1 >> 8) & 0xFF) / 255.0f;
        float b1 = (color1 & 0xFF) / 255.0f;

        float a2 = ((color2 >> 24) & 0xFF) / 255.0f;
        float r2 = ((color2 >> 16) & 0xFF) / 255.0f;
        float g2 = ((color2 >> 8) & 0xFF) / 255.0f;
        float b2 = (color2 & 0xFF) / 255.0f;

        float r = (r1 < 0.5f) ? 2 * r1 * r2 : 1 - 2 * (1 - r1) * (1 - r2);
        float g = (g1 < 0.5f) ? 2 * g1 * g2 : 1 - 2 * (1 - g1) * (1 - g2);
        float b = (b1 < 0.5f) ? 2 * b1 * b2 : 1 - 2 * (1 - b1) * (1 - b2);

        r = r1 + (r - r1) * factor;
        g = g1 + (g - g1) * factor;
        b = b1 + (b - b1) * factor;

        float a = a1 + (a2 - a1) * factor;

        return toARGB(r, g, b, a);
    }

    /**
     * Adds color2 times factor to every channel, alpha included, capped at 1: r1 0.6, r2 0.8 and
     * factor 0.5 give 1.0.
     */
    private static int blendColorsAdditive(int color1, int color2, float factor) {
        float a1 = ((color1 >> 24) & 0xFF) / 255.0f;
        float r1 = ((color1 >> 16) & 0xFF) / 255.0f;
        float g1 = ((color1 >> 8) & 0xFF) / 255.0f;
        float b1 = (color1 & 0xFF) / 255.0f;

        float a2 = ((color2 >> 24) & 0xFF) / 255.0f;
        float r2 = ((color2 >> 16) & 0xFF) / 255.0f;
        float g2 = ((color2 >> 8) & 0xFF) / 255.0f;
        float b2 = (color2 & 0xFF) / 255.0f;

        float r = Math.min(r1 + r2 * factor, 1.0f);
        float g = Math.min(g1 + g2 * factor, 1.0f);
        float b = Math.min(b1 + b2 * factor, 1.0f);
        float a = Math.min(a1 + a2 * factor, 1.0f);

        return toARGB(r, g, b, a);
    }

    /**
     * Moves each channel from color1 toward color1*color2: r1 0.8, r2 0.5 and factor 1 give 0.4;
     * factor 0 returns color1.
     */
    private static int blendColorsMultiply(int color1, int color2, float factor) {
        float a1 = ((color1 >> 24) & 0xFF) / 255.0f;
        float r1 = ((color1 >> 16) & 0xFF) / 255.0f;
        float g1 = ((color1 >> 8) & 0xFF) / 255.0f;
        float b1 = (color1 & 0xFF) / 255.0f;

        float a2 = ((color2 >> 24) & 0xFF) / 255.0f;
        float r2 = ((color2 >> 16) & 0xFF) / 255.0f;
        float g2 = ((color2 >> 8) & 0xFF) / 255.0f;
        float b2 = (color2 & 0xFF) / 255.0f;

        float r = r1 * (1 - factor) + (r1 * r2) * factor;
        float g = g1 * (1 - factor) + (g1 * g2) * factor;
        float b = b1 * (1 - factor) + (b1 * b2) * factor;
        float a = a1 * (1 - factor) + (a1 * a2) * factor;

        return toARGB(r, g, b, a);
    }

    /**
     * Screen blend with color2 scaled by factor, so factor 0 keeps color1's RGB: r1 0.5, r2 1.0
     * and factor 0.5 give 1 - 0.5*0.5 = 0.75.
     */
    private static int blendColorsScreen(int color1, int color2, float factor) {
        float a1 = ((color1 >> 24) & 0xFF) / 255.0f;
        float r1 = ((color1 >> 16) & 0xFF) / 255.0f;
        float g1 = ((color1 >> 8) & 0xFF) / 255.0f;
        float b1 = (color1 & 0xFF) / 255.0f;

        float a2 = ((color2 >> 24) & 0xFF) / 255.0f;
        float r2 = ((color2 >> 16) & 0xFF) / 255.0f;
        float g2 = ((color2 >> 8) & 0xFF) / 255.0f;
        float b2 = (color2 & 0xFF) / 255.0f;

        float r = 1 - (1 - r1) * (1 - r2 * factor);
        float g = 1 - (1 - g1) * (1 - g2 * factor);
        float b = 1 - (1 - b1) * (1 - b2 * factor);
        float a = a1 + (a2 - a1) * factor;

        return toARGB(r, g, b, a);
    }

    private static int blendColorsReplace(int color1, int color2, float factor) {
        float a1 = ((color1 >> 24) & 0xFF) / 255.0f;
        float r1 = ((color1 >> 16) & 0xFF) / 255.0f;
        float g1 = ((color1 >> 8) & 0xFF) / 255.0f;
        float b1 = (color1 & 0xFF) / 255.0f;

        float a2 = ((color2 >> 24) & 0xFF) / 255.0f;
        float r2 = ((color2 >> 16) & 0xFF) / 255.0f;
        float g2 = ((color2 >> 8) & 0xFF) / 255.0f;
        float b2 = (color2 & 0xFF) / 255.0f;

        float r = r1 + (r2 - r1) * factor;
        float g = g1 + (g2 - g1) * factor;
        float b = b1 + (b2 - b1) * factor;
        float a = a1 + (a2 - a1) * factor;

        return toARGB(r, g, b, a);
    }

    /**
     * Truncates instead of rounding, so 0.5 becomes 127 and 1.0 becomes 255; the & 0xFF keeps each
     * channel in its own byte.
     */
    private static int toARGB(float r, float g, float b, float a) {
        int aInt = (int)(a * 255.0f) & 0xFF;
        int rInt = (int)(r * 255.0f) & 0xFF;
        int gInt = (int)(g * 255.0f) & 0xFF;
        int bInt = (int)(b * 255.0f) & 0xFF;

        return (aInt << 24) | (rInt << 16) | (gInt << 8) | bInt;
    }

    /**
     * The shader color is global render state, so a caller that applies the tint needs
     * restoreDefaultColor after drawing or later draws stay tinted.
     */
    public static void applyBlinkColorToModel(ItemStack stack, IBlink blinkItem) {
        if (blinkItem == null || !blinkItem.isBlinkEnabled(stack)) {
            return;
        }

        int color = getCurrentBlinkColor(stack, blinkItem);

        if (color == -1) {
            return;
        }

        float a = ((color >> 24) & 0xFF) / 255.0f;
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;

        RenderSystem.setShaderColor(r, g, b, a);
    }

    public static void restoreDefaultColor() {
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Null or disabled blinking is rejected first; each context then defers to the matching item
     * flag.
     */
    public static boolean shouldApplyBlink(ItemStack stack, IBlink blinkItem, ItemDisplayContext displayContext) {
        if (blinkItem == null || !blinkItem.isBlinkEnabled(stack)) {
            return false;
        }

        switch (displayContext) {
            case GUI:
            case FIXED:
                return blinkItem.showInInventory(stack);
            case FIRST_PERSON_LEFT_HAND:
            case FIRST_PERSON_RIGHT_HAND:
            case THIRD_PERSON_LEFT_HAND:
            case THIRD_PERSON_RIGHT_HAND:
                return blinkItem.showWhenHeld(stack);
            case GROUND:
            case NONE:
                return blinkItem.showInWorld(stack);
            // Contexts not listed, such as HEAD, always get the tint.
            default:
                return true;
        }
    }
}
