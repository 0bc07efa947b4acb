// Stand-in for Minecraft's DefaultVertexFormat: the named vertex formats.
package com.mojang.blaze3d.vertex;

/**
 * Formats here hold only a name; Minecraft's list their vertex elements.
 */
public class DefaultVertexFormat {
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
    public static final VertexFormat PARTICLE = new VertexFormat("particle");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal");
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat("position_color_tex_lightmap");
    public static final VertexFormat f_85812_ = NEW_ENTITY;
    public static final VertexFormat f_85815_ = POSITION_COLOR;
}
