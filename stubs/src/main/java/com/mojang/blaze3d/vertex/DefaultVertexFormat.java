// Stand-in for Minecraft's DefaultVertexFormat: only what this mod calls.
package com.mojang.blaze3d.vertex;
public class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", "Position", "Color");
    public static final VertexFormat f_166851_ = new VertexFormat("position_color_normal", "Position", "Color", "Normal");
    public static final VertexFormat POSITION_COLOR_NORMAL = f_166851_;
    /**
     * Minecraft's NEW_ENTITY also ends with a padding element.
     */
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity", "Position", "Color", "UV0", "UV1", "UV2", "Normal");
}
