// Stand-in for Minecraft's VertexFormat: a named vertex format and the draw modes.
package com.mojang.blaze3d.vertex;

/**
 * Holds only a name here; Minecraft's format also lists its vertex elements.
 */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        LINES,
        LINE_STRIP,
        DEBUG_LINES,
        DEBUG_LINE_STRIP,
        TRIANGLES,
        TRIANGLE_STRIP,
        TRIANGLE_FAN,
        QUADS
    }
}
