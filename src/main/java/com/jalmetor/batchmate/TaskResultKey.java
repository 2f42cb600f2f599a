/*
 * Identifies a batch task result by its class plus a string key, with generated equals and
 * hashCode so that it works as a map key.
 */
package com.jalmetor.batchmate;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class TaskResultKey {

    private final Class<?> resultClass;
    private final String key;

    /**
     * Uses an empty key, so every key built from the same class is equal.
     */
    static TaskResultKey fromClass(final Class<?> resultClass) {
        return new TaskResultKey(resultClass, "");
    }

    public static TaskResultKey fromClassAndKey(final Class<?> resultClass, final String key) {
        return new TaskResultKey(resultClass, key);
    }

    private TaskResultKey(final Class<?> resultClass, final String key) {
        this.resultClass = resultClass;
        this.key = key;
    }
}
