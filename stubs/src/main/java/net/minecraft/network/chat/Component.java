// Stand-in for Minecraft's Component: chat text (literal or translatable), with style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** Literal text, or the translation key for a translatable component. */
    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    /**
     * The contents are joined as they stand, so a translatable component gives its key, unlike
     * Minecraft, which gives the translated text.
     */
    default String getString() {
        StringBuilder b = new StringBuilder(getContents());
        for (Component c : getSiblings()) {
            b.append(c.getString());
        }
        return b.toString();
    }

    default MutableComponent copy() { return MutableComponent.copyOf(this); }

    default MutableComponent m_6881_() { return copy(); }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, Style.EMPTY); }

    static MutableComponent m_237113_(String text) { return literal(text); }

    static MutableComponent translatable(String key) { return new MutableComponent(key, new Object[0], Style.EMPTY); }

    static MutableComponent m_237115_(String key) { return translatable(key); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args, Style.EMPTY); }

    static MutableComponent empty() { return literal(""); }
}
