/*
 * Package-private pair of a task's produced value and the TaskResultKey it belongs to, held in
 * final fields and created through the static factory; Lombok adds getters, toString and equality
 * over both fields.
 */
package com.jalmetor.batchmate;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
final class BatchTaskResult<T> {
    private final T result;
    private final TaskResultKey taskResultKey;

    static <T> BatchTaskResult<T> batchTaskResult(final T result, final TaskResultKey taskResultKey) {
        return new BatchTaskResult<>(result, taskResultKey);
    }

    private BatchTaskResult(final T result, final TaskResultKey taskResultKey) {
        this.result = result;
        this.taskResultKey = taskResultKey;
    }
}
