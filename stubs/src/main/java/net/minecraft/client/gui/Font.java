// Stand-in for Minecraft's Font: fixed-width text (6 pixels a character) as the client's Language shows it; drawing emits a quad per character into the text render type.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.locale.Language;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

/**
 * Unlike Minecraft's Font, which measures each glyph, every character here is 6 pixels wide;
 * drawing ignores dropShadow, mode and backgroundColor, and each character is one untextured box.
 */
public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int m_92852_(Component text) {
        return Language.getInstance().text(text).length() * CHAR_WIDTH;
    }

    public int m_272077_(Component text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                         MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        String string = Language.getInstance().text(text);
        VertexConsumer consumer = buffer.m_6299_(RenderType.text(null));
        for (int i = 0; i < string.length(); i++) {
            float x0 = x + i * CHAR_WIDTH;
            float[][] corners = {{x0, y}, {x0, y + lineHeight}, {x0 + CHAR_WIDTH, y + lineHeight}, {x0 + CHAR_WIDTH, y}};
            for (float[] c : corners) {
                consumer.m_252986_(matrix, c[0], c[1], 0.0F).m_193479_(color).m_7421_(0.0F, 0.0F).m_85969_(packedLight).m_5752_();
            }
        }
        return (int) x + string.length() * CHAR_WIDTH;
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
