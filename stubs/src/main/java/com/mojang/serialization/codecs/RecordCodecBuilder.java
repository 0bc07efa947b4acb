// Stand-in for DFU's RecordCodecBuilder: one record field (map codec + getter), or a whole record built from fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> field;
    private final List<RecordCodecBuilder<O, Object>> parts;
    private final Function<Object[], F> combiner;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> field, List<RecordCodecBuilder<O, Object>> parts,
                               Function<Object[], F> combiner) {
        this.getter = getter;
        this.field = field;
        this.parts = parts;
        this.combiner = combiner;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> field) {
        return new RecordCodecBuilder<>(getter, field, null, null);
    }

    public static <O, F> RecordCodecBuilder<O, F> combine(List<RecordCodecBuilder<O, Object>> parts, Function<Object[], F> fn) {
        return new RecordCodecBuilder<>(null, null, parts, fn);
    }

    private <T> DataResult<F> decode(DynamicOps<T> ops, Map<String, T> map) {
        if (field != null) {
            return field.decode(ops, map);
        }
        Object[] values = new Object[parts.size()];
        for (int i = 0; i < values.length; i++) {
            DataResult<Object> r = parts.get(i).decode(ops, map);
            if (r.errorMessage().isPresent()) {
                // Stops at the first failing field with only its message; DataFixerUpper collects
                // every field's error, joined with semicolons.
                return DataResult.error(() -> r.errorMessage().get());
            }
            values[i] = r.result().orElse(null);
        }
        return DataResult.success(combiner.apply(values));
    }

    private <T> void encode(O record, DynamicOps<T> ops, Map<String, T> out) {
        if (field != null) {
            field.encode(getter.apply(record), ops, out);
        } else {
            parts.forEach(p -> p.encode(record, ops, out));
        }
    }

    @SuppressWarnings("unchecked")
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> b = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
        return new MapCodec<>() {
            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> map) { return b.decode(ops, map); }
            @Override public <T> void encode(O value, DynamicOps<T> ops, Map<String, T> out) { b.encode(value, ops, out); }
        };
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static final class Mu<O> {
    }

    public static final class Instance<O> {
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<Mu<O>, T1, T2, T3> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2, App<Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        /**
         * group stops at four fields here; DataFixerUpper's Instance offers up to sixteen.
         */
        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                                                                          App<Mu<O>, T3> t3, App<Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }
    }
}
