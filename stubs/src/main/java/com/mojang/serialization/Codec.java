// Stand-in for DFU's Codec: two-way conversion between a value and a DynamicOps tree.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = primitive(Number::intValue);
    Codec<Long> LONG = primitive(Number::longValue);
    Codec<Float> FLOAT = primitive(Number::floatValue);
    Codec<Double> DOUBLE = primitive(Number::doubleValue);
    Codec<String> STRING = new Codec<>() {
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String v) { return DataResult.success(ops.createString(v)); }
        @Override public <T> DataResult<String> parse(DynamicOps<T> ops, T in) { return ops.getStringValue(in); }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean v) { return DataResult.success(ops.createBoolean(v)); }
        @Override public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T in) { return ops.getBooleanValue(in); }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /**
     * The second element is the whole input; DataFixerUpper returns what is left over, which is
     * empty for primitive codecs.
     */
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return parse(ops, input).map(a -> Pair.of(a, input));
    }

    private static <N extends Number> Codec<N> primitive(Function<Number, N> convert) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N v) { return DataResult.success(ops.createNumeric(v)); }
            @Override public <T> DataResult<N> parse(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(convert); }
        };
    }

    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<E> v) {
                List<T> out = new ArrayList<>();
                for (E e : v) {
                    DataResult<T> r = element.encodeStart(ops, e);
                    if (r.result().isEmpty()) {
                        return DataResult.error(() -> r.errorMessage().orElse("?"));
                    }
                    out.add(r.result().get());
                }
                return DataResult.success(ops.createList(out));
            }

            @Override
            public <T> DataResult<List<E>> parse(DynamicOps<T> ops, T in) {
                return ops.getList(in).flatMap(items -> {
                    List<E> out = new ArrayList<>();
                    for (T t : items) {
                        DataResult<E> r = element.parse(ops, t);
                        // A failing element ends the list with only its message and no partial
                        // result; DataFixerUpper keeps the good elements as a partial result.
                        if (r.result().isEmpty()) {
                            return DataResult.error(() -> r.errorMessage().orElse("?"));
                        }
                        out.add(r.result().get());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }

    default Codec<List<A>> listOf() { return list(this); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S v) { return self.encodeStart(ops, from.apply(v)); }
            @Override public <T> DataResult<S> parse(DynamicOps<T> ops, T in) { return self.parse(ops, in).map(to); }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, java.util.Map<String, T> map) {
                T v = map.get(name);
                return v == null ? DataResult.error(() -> "No key " + name) : self.parse(ops, v);
            }

            @Override
            public <T> void encode(A value, DynamicOps<T> ops, java.util.Map<String, T> out) {
                // An encoding error is dropped and the key left out; DataFixerUpper carries the
                // error into the result.
                self.encodeStart(ops, value).result().ifPresent(t -> out.put(name, t));
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, java.util.Map<String, T> map) {
                return DataResult.success(map.containsKey(name) ? field.decode(ops, map).result() : Optional.empty());
            }

            @Override
            public <T> void encode(Optional<A> value, DynamicOps<T> ops, java.util.Map<String, T> out) {
                value.ifPresent(v -> field.encode(v, ops, out));
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // A value equal to the default is still written; DataFixerUpper omits the field in that
        // case.
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), Optional::ofNullable);
    }
}
