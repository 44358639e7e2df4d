/*
 * Decides whether an item effect should draw in a given ItemDisplayContext by sorting the context
 * into one of three groups (inventory, held, world) and asking a RenderContextType for that
 * group's per-stack flag. The five nested wrappers adapt the cool-down ring, hexagram, zoom,
 * hand-held outline and blink interfaces to RenderContextType by forwarding each query, with the
 * same stack, to the item's matching show method. A caller wraps the effect item once, then calls
 * shouldRenderInContext for each render.
 */
package obvonia.render.API.Item;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * 渲染上下文辅助类，根据ItemDisplayContext判断是否在手持、背包或地面放置
 */
public class RenderContextHelper {
    
    /**
     * 判断当前渲染上下文应该是什么类型，基于RenderContextType和ItemDisplayContext
     * 
     * @param stack 物品堆栈
     * @param context 渲染上下文
     * @param renderType 渲染类型实现
     * @return 是否应该渲染
     */
    public static boolean shouldRenderInContext(ItemStack stack, ItemDisplayContext context, RenderContextType renderType) {
        // Switching on a null context throws NullPointerException, so callers must pass a real
        // context.
        switch (context) {
            // 背包/GUI显示
            case GUI:
            // FIXED falls through to the same inventory flag as GUI, so both contexts always
            // agree.
            case FIXED:
                return renderType.shouldRenderInInventory(stack);
            
            // 手持显示
            case FIRST_PERSON_LEFT_HAND:
            case FIRST_PERSON_RIGHT_HAND:
            case THIRD_PERSON_LEFT_HAND:
            case THIRD_PERSON_RIGHT_HAND:
                // All four hand contexts share one flag, so this helper cannot tell first person
                // from third person; IHandheldOutline.outlineInFirstPersonOnly is not read here.
                return renderType.shouldRenderWhenHeld(stack);
            
            // 世界显示（地面、实体等）
            case GROUND:
            case NONE:
                // NONE is treated as a world placement, the same as GROUND.
                return renderType.shouldRenderInWorld(stack);
            
            // Any other context, such as HEAD, returns false whatever the item's flags are. With
            // the default ICD flags (true, false, false), GUI gives true, while
            // FIRST_PERSON_RIGHT_HAND and HEAD give false.
            default:
                return false;
        }
    }
    
    /**
     * 渲染类型接口，各项渲染效果通过下面的包装类实现此接口
     * 这样可以统一不同效果的显示上下文控制逻辑
     */
    public interface RenderContextType {
        /**
         * 是否在背包中显示
         */
        boolean shouldRenderInInventory(ItemStack stack);
        
        /**
         * 是否在手持时显示
         */
        boolean shouldRenderWhenHeld(ItemStack stack);
        
        /**
         * 是否在世界中显示
         */
        boolean shouldRenderInWorld(ItemStack stack);
    }
    
    /**
     * CD渲染类型包装
     */
    public static class CDRenderContext implements RenderContextType {
        /**
         * The wrapped item is not null-checked, so a null reference fails on the first query
         * rather than at construction.
         */
        private final ICD cdItem;
        
        public CDRenderContext(ICD cdItem) {
            this.cdItem = cdItem;
        }
        
        @Override
        public boolean shouldRenderInInventory(ItemStack stack) {
            // With ICD's defaults, the ring shows only in the inventory group.
            return cdItem.showCDInInventory(stack);
        }
        
        @Override
        public boolean shouldRenderWhenHeld(ItemStack stack) {
            return cdItem.showCDWhenHeld(stack);
        }
        
        @Override
        public boolean shouldRenderInWorld(ItemStack stack) {
            return cdItem.showCDInWorld(stack);
        }
    }
    
    /**
     * Hexagram渲染类型包装
     */
    public static class HexagramRenderContext implements RenderContextType {
        private final IHexagram hexagramItem;
        
        public HexagramRenderContext(IHexagram hexagramItem) {
            this.hexagramItem = hexagramItem;
        }
        
        @Override
        public boolean shouldRenderInInventory(ItemStack stack) {
            // With IHexagram's defaults, it is likewise inventory-only, because the held and world
            // flags default to false.
            return hexagramItem.showHexagramInInventory(stack);
        }
        
        @Override
        public boolean shouldRenderWhenHeld(ItemStack stack) {
            return hexagramItem.showHexagramWhenHeld(stack);
        }
        
        @Override
        public boolean shouldRenderInWorld(ItemStack stack) {
            return hexagramItem.showHexagramInWorld(stack);
        }
    }
    
    /**
     * Zoom渲染类型包装
     */
    public static class ZoomRenderContext implements RenderContextType {
        private final IZoom zoomItem;
        
        public ZoomRenderContext(IZoom zoomItem) {
            this.zoomItem = zoomItem;
        }
        
        @Override
        public boolean shouldRenderInInventory(ItemStack stack) {
            // With IZoom's defaults, zoom is also inventory-only.
            return zoomItem.showZoomInInventory(stack);
        }
        
        @Override
        public boolean shouldRenderWhenHeld(ItemStack stack) {
            return zoomItem.showZoomWhenHeld(stack);
        }
        
        @Override
        public boolean shouldRenderInWorld(ItemStack stack) {
            return zoomItem.showZoomInWorld(stack);
        }
    }
    
    /**
     * Outline渲染类型包装
     */
    public static class OutlineRenderContext implements RenderContextType {
        private final IHandheldOutline outlineItem;
        
        public OutlineRenderContext(IHandheldOutline outlineItem) {
            this.outlineItem = outlineItem;
        }
        
        @Override
        public boolean shouldRenderInInventory(ItemStack stack) {
            // The outline's defaults are the reverse of the others: false in the inventory group
            // and true when held.
            return outlineItem.showOutlineInInventory(stack);
        }
        
        @Override
        public boolean shouldRenderWhenHeld(ItemStack stack) {
            return outlineItem.showOutlineWhenHeld(stack);
        }
        
        @Override
        public boolean shouldRenderInWorld(ItemStack stack) {
            return outlineItem.showOutlineInWorld(stack);
        }
    }
    
    /**
     * Blink渲染类型包装
     */
    public static class BlinkRenderContext implements RenderContextType {
        private final IBlink blinkItem;
        
        public BlinkRenderContext(IBlink blinkItem) {
            this.blinkItem = blinkItem;
        }
        
        @Override
        public boolean shouldRenderInInventory(ItemStack stack) {
            // IBlink's flag methods have no Blink prefix, so they are forwarded here under their
            // plain names.
            return blinkItem.showInInventory(stack);
        }
        
        @Override
        public boolean shouldRenderWhenHeld(ItemStack stack) {
            return blinkItem.showWhenHeld(stack);
        }
        
        @Override
        public boolean shouldRenderInWorld(ItemStack stack) {
            return blinkItem.showInWorld(stack);
        }
    }
}
