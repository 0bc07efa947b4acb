// Stand-in for Minecraft's MutableComponent: a component that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style;

    MutableComponent(String text, Object[] args, Style style) {
        this.text = text;
        this.args = args;
        this.style = style;
    }

    static MutableComponent copyOf(Component c) {
        MutableComponent m = c instanceof MutableComponent mc ? new MutableComponent(mc.text, mc.args, mc.style)
                : new MutableComponent(c.getContents(), null, c.getStyle());
        m.siblings.addAll(c.getSiblings());
        return m;
    }

    /**
     * Gives the raw text or translation key as a String, where Minecraft returns a
     * ComponentContents object. Minecraft also keeps the key and arguments on
     * TranslatableContents, not on MutableComponent.
     */
    @Override
    public String getContents() { return text; }

    /** The translation key, or null for literal text. */
    public String getKey() { return args == null ? null : text; }

    /** The translation arguments (empty for literal text). */
    public Object[] getArgs() { return args == null ? new Object[0] : args; }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style s) {
        this.style = s;
        return this;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent m_7220_(Component c) { return append(c); }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return withStyle(op); }
    public MutableComponent withStyle(Style s) { return setStyle(s); }
    public MutableComponent withStyle(ChatFormatting f) { return setStyle(style.applyFormat(f)); }
    public MutableComponent m_130940_(ChatFormatting f) { return withStyle(f); }
    public MutableComponent withStyle(ChatFormatting... fs) { return setStyle(style.applyFormats(fs)); }

    @Override
    public String toString() {
        return (args == null ? "literal{" + text + "}" : "translation{" + text + Arrays.toString(args) + "}")
                + (siblings.isEmpty() ? "" : siblings);
    }
}
