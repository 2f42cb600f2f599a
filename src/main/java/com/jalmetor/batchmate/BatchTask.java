/*
 * Wraps a result supplier with the TaskResultKey its value is filed under. The get method simply
 * delegates to the wrapped supplier, and the two factories build the key from the class alone or
 * from the class and a string.
 */
package com.jalmetor.batchmate;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.util.function.Supplier;

/**
 * Lombok equality compares key and supplier, so two lambda tasks are equal only when they hold the
 * same supplier instance.
 */
@ToString
@EqualsAndHashCode
public final class BatchTask<T> implements Supplier<T> {
    @Getter
    private final TaskResultKey key;
    private final Supplier<T> supplier;

    public static <T> BatchTask<T> batchTask(final Class<T> resultClass, final Supplier<T> supplier) {
        return new BatchTask<>(TaskResultKey.fromClass(resultClass), supplier);
    }

    public static <T> BatchTask<T> batchTask(final Class<T> resultClass, final String key, final Supplier<T> supplier) {
        return new BatchTask<>(TaskResultKey.fromClassAndKey(resultClass, key), supplier);
    }

    @Override
    public T get() {
        return supplier.get();
    }

    private BatchTask(final TaskResultKey key, final Supplier<T> supplier) {
        this.key = key;
        this.supplier = supplier;
    }
}
