// Stand-in for brigadier's CommandContext: the source and parsed arguments of one run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> type) {
        Object v = arguments.get(name);
        if (v == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        // Unlike brigadier, a mismatched type does not raise IllegalArgumentException; it fails as
        // ClassCastException.
        if (type.isPrimitive() || type == Integer.class) {
            @SuppressWarnings("unchecked")
            V boxed = (V) v;
            return boxed;
        }
        return type.cast(v);
    }
}
