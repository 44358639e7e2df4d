package obvonia.gameContent.item.modItem.Magic.Raw;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import obvonia.render.API.Item.IBlink;
import obvonia.render.API.Item.ICD;
import obvonia.render.API.Item.IZoom;

/**
 * Item that only supplies rendering parameters for three interfaces. Every show flag returns true,
 * so each effect applies in the inventory, in hand and in the world.
 */
public class MagicCata extends BaseMagicItem implements IBlink, IZoom, ICD {

    public MagicCata(Item.Properties properties) {
        super(properties);
    }
    
    // ========== CUSTOM CD ==========
    
    /**
     * Taille du cercle
     * Plus la valeur est petite, plus le cercle est petit
     */
    @Override
    public float getCDSize() {
        // The same size applies in all three display contexts, since no method here takes the
        // stack into account.
        return 0.8F;
    }
    
    /**
     * Couleur du centre du cercle (format hex 0xAARRGGBB)
     */
    @Override
    public int getCDCenterColor() {
        // noir
        return 0xFF000000;
    }
    
    /**
     * Opacité du centre du cercle (0.0 = transparent, 1.0 = opaque)
     */
    @Override
    public float getCDCenterAlpha() {
        // Center and edge use the same color, so the only difference between them is alpha: 1.0 at
        // the center and 0.0 at the edge.
        return 1.0F;
    }
    
    /**
     * Couleur du bord du cercle (format hex 0xAARRGGBB)
     */
    @Override
    public int getCDEdgeColor() {
        // noir
        return 0xFF000000;
    }
    
    /**
     * Opacité du bord du cercle (0.0 = transparent, 1.0 = opaque)
     */
    @Override
    public float getCDEdgeAlpha() {
        return 0.0F;
    }
    
    /**
     * Détermine si le point doit être affiché dans le monde
     */
    @Override
    public boolean showCDInWorld(ItemStack stack) {
        return true;
    }
    
    /**
     * Détermine si le point doit être affiché quand l'item est en main
     */
    @Override
    public boolean showCDWhenHeld(ItemStack stack) {
        return true;
    }
    
    /**
     * Détermine si le point doit être affiché dans l'inventaire
     */
    @Override
    public boolean showCDInInventory(ItemStack stack) {
        return true;
    }
    
    /**
     * Épaisseur du cercle (ou rayon pour le point plein)
     * Plus la valeur est grande, plus le cercle est épais
     */
    @Override
    public float getCDRingThickness() {
        return 1.0F;
    }
    
    /**
     * Nombre de segments pour dessiner le cercle
     * Plus le nombre est élevé, plus le cercle est lisse
     */
    @Override
    public int getCDSegments() {
        return 50;
    }
    
    /**
     * Décalage vertical du point par rapport à la position du bloc
     */
    @Override
    public float getCDZOffset() {
        return 0.0F;
    }
    
    /**
     * Détermine si le point doit être affiché du tout (global)
     */
    @Override
    public boolean shouldRenderCD() {
        return true;
    }

    // ========== CUSTOM BLINK ==========

    @Override
    public int getBlinkStartColor(ItemStack stack) {
        // Blanc
        return 0xFFFFFFFF;
    }

    /**
     * Start and target colors are identical, so nothing the blink changes can come from a shift
     * between the two colors.
     */
    @Override
    public int getBlinkTargetColor(ItemStack stack) {
        // Blanc
        return 0xFFFFFFFF;
    }

    @Override
    public float getBlinkSpeed(ItemStack stack) {
        // Rapide
        return 1.2f;
    }

    @Override
    public BlinkMode getBlinkMode(ItemStack stack) {
        // Respiration
        return BlinkMode.BREATHING;
    }

    @Override
    public boolean showInInventory(ItemStack stack) {
        // Afficher dans l'inventaire
        return true;
    }

    @Override
    public boolean showWhenHeld(ItemStack stack) {
        // Afficher quand équipé
        return true;
    }

    @Override
    public boolean showInWorld(ItemStack stack) {
        return true;
    }

    @Override
    public float getBlinkIntensity(ItemStack stack) {
        return 1.0f;
    }

    @Override
    public ColorBlendMode getColorBlendMode(ItemStack stack) {
        // The blink values are fixed, so every stack of this item blinks the same way.
        return ColorBlendMode.OVERLAY;
    }

    @Override
    public boolean isBlinkEnabled(ItemStack stack) {
        return true;
    }

    public float getBreathingSmoothness(ItemStack stack) {
        // Respiration douce
        return 0.5F;
    }

    @Override
    public float getZoomSpeed() {
        // Rapide
        return 15.0f;
    }

    @Override
    public float getZoomAmplitude() {
        // This is a small amplitude paired with the high speed of 15.0 above, which gives a fast,
        // slight pulse.
        return 0.1F;
    }

    @Override
    public boolean useSmoothAnimation() {
        // Moins de paliers
        return true;
    }

    @Override
    public boolean showZoomInInventory(ItemStack stack) {
        return true;
    }

    @Override
    public boolean showZoomWhenHeld(ItemStack stack) {
        return true;
    }

    @Override
    public boolean showZoomInWorld(ItemStack stack) {
        // Zoom toujours activé
        return true;
    }
}
