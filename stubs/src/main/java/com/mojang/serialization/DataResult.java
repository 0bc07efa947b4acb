// Stand-in for DFU's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Holds no partial result and no lifecycle, unlike DataFixerUpper's DataResult.
 */
public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<String> errorMessage() { return Optional.ofNullable(error); }

    public <U> DataResult<U> map(Function<? super R, ? extends U> fn) {
        return error == null ? success(fn.apply(value)) : new DataResult<>(null, error);
    }

    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> fn) {
        return error == null ? fn.apply(value) : new DataResult<>(null, error);
    }
}
