// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    /** The error message, if this is an error. */
    public Optional<String> errorMessage() {
        return isError() ? Optional.of(error.get()) : Optional.empty();
    }

    public R getOrThrow() {
        if (isError()) throw new IllegalStateException(error.get());
        return value;
    }

    /**
     * Errors here never carry a partial value, so on error this calls onError and gives empty;
     * DataFixerUpper's resultOrPartial returns an error's partial result when it has one.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(error.get());
        return result();
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return isSuccess() ? success(f.apply(value)) : (DataResult<T>) this;
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> f) {
        return isSuccess() ? f.apply(value) : (DataResult<T>) this;
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult[" + value + "]" : "DataResult.Error[" + error.get() + "]";
    }
}
