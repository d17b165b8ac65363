// Stand-in for Minecraft 1.20.1: MutableComponent, a literal or a translation with its arguments.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> operator) {
        style = operator.apply(style);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131140_(format);
        return this;
    }

    public Style getStyle() { return style; }
    public List<Object> getArgs() { return args == null ? List.of() : Arrays.asList(args); }

    /** A literal's text; a translation's key, followed by its arguments (no language is loaded here). */
    @Override
    public String getString() {
        if (args == null || args.length == 0) return text;
        return text + Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toList();
    }

    @Override
    public String toString() { return getString(); }
}
