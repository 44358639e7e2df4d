package obvonia.render.API.Item;

import net.minecraft.world.item.ItemStack;

/**
 * 冷却时间(Cool Down)接口
 * 实现该接口后，物品可以在不同上下文中渲染冷却圆环
 */
public interface ICD {

    /**
     * 获取绘制半径，渲染时使用
     * 这是实际绘制的圆环大小
     * 
     * @return 绘制半径
     */
    float getCDSize();
    
    /**
     * 获取中心颜色（ARGB格式）
     * 
     * @return ARGB颜色值
     */
    int getCDCenterColor();

    // Alpha值（0.0-1.0之间），中心区域越透明
    float getCDCenterAlpha();
    
    /**
     * 获取外部颜色（ARGB格式）
     * 
     * @return ARGB颜色值
     */
    int getCDEdgeColor();
    
    // Alpha值（0.0-1.0之间），边缘区域
    float getCDEdgeAlpha();
    
    /**
     * 获取圆环厚度（0.0-1.0之间）
     * 控制圆环的粗细
     * 
     * @return 圆环厚度
     */
    float getCDRingThickness();
    
    /**
     * 获取渲染分段数
     * 控制圆环的平滑程度
     * 
     * @return 分段数
     */
    default int getCDSegments() {
        // Number of segments used to approximate the circle. Fewer segments give a more angular
        // ring.
        return 32;
    }
    
    /**
     * 获取Z轴偏移
     * 控制圆环在3D空间中的深度位置
     * 
     * @return Z轴偏移
     */
    default float getCDZOffset() {
        // Default depth is below IHexagram's default of 150.
        return 100.0f;
    }
    
    /**
     * 是否显示圆环
     * 
     * @return 是否显示
     */
    default boolean shouldRenderCD() {
        // Takes no stack, so the answer applies to every stack of the implementer. The per-context
        // checks below take the stack.
        return true;
    }
    
    /**
     * 是否在背包中显示cd圆环效果
     * 控制物品在背包GUI中是否显示cd圆环效果
     * @param stack 物品堆栈
     * @return 是否显示
     */
    default boolean showCDInInventory(ItemStack stack) {
        return true;
    }

    /**
     * 是否在手持时显示cd圆环效果
     * 控制物品在手持状态下是否显示cd圆环
     * @param stack 物品堆栈
     * @return 是否在手持时显示cd圆环效果
     */
    default boolean showCDWhenHeld(ItemStack stack) {
        // Only inventory display is on by default. Held and world display are off.
        return false;
    }

    /**
     * 是否在世界中显示cd圆环效果
     * 控制物品在掉落在地面或作为实体显示时是否显示cd圆环
     * @param stack 物品堆栈
     * @return 是否在世界中显示cd圆环效果
     */
    default boolean showCDInWorld(ItemStack stack) {
        return false;
    }
}
