/*
 * Runs a set of batch tasks concurrently on a fixed-size pool of daemon threads, blocks until
 * every one finishes, and gathers their results into a map keyed by each task's key. The factory
 * builds the pool. execute submits each task, waits for all of them, then merges the results and
 * rejects duplicate keys.
 */
package com.jalmetor.batchmate;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import static com.jalmetor.batchmate.AmbiguousTaskResultKeyException.ambiguousTaskResultKeyException;
import static com.jalmetor.batchmate.BatchTaskResult.batchTaskResult;
import static java.util.concurrent.CompletableFuture.supplyAsync;
import static java.util.concurrent.TimeUnit.SECONDS;

@ToString
@EqualsAndHashCode
public final class BatchRequestExecutor {
    private final Executor executor;

    public static BatchRequestExecutor batchRequestExecutor(final int numberOfThreads) {
        // Core and maximum size are equal, so the pool never grows past numberOfThreads, and the
        // unbounded queue holds any extra tasks. Threads are daemons, so idle workers do not keep
        // the JVM alive.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(numberOfThreads, numberOfThreads, 60L, SECONDS, new LinkedBlockingQueue<>(), task -> {
            final Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        // Lets even core threads end after 60 idle seconds, so an unused executor releases its
        // threads.
        executor.allowCoreThreadTimeOut(true);
        return new BatchRequestExecutor(executor);
    }

    public Map<TaskResultKey, Object> execute(final BatchTask<?>... batchTasks) {
        // Each result is paired with its task's key so the merge step knows which map entry it
        // belongs to.
        final List<CompletableFuture<?>> completableFutures = Arrays.stream(batchTasks)
                .map(batchTask -> supplyAsync(batchTask, executor).thenApply(result -> batchTaskResult(result, batchTask.getKey())))
                .collect(Collectors.toList());

        final CompletableFuture<Void> allFutures = CompletableFuture.allOf(completableFutures.toArray(new CompletableFuture[0]));
        // This stage runs only after allOf completes, so every join here returns at once without
        // blocking.
        final CompletableFuture<List<?>> allCompletableFuture = allFutures.thenApply(future -> completableFutures.stream()
                .map(CompletableFuture::join)
                .collect(Collectors.toList()));

        final CompletableFuture<Map<TaskResultKey, Object>> completableFuture = allCompletableFuture.thenApply(result -> {
            final Map<TaskResultKey, Object> resultMap = new HashMap<>(result.size());
            for (final Object o : result) {
                final BatchTaskResult<?> batchTaskResult = (BatchTaskResult<?>) o;
                final TaskResultKey taskResultKey = batchTaskResult.getTaskResultKey();
                final Object newResult = batchTaskResult.getResult();
                // put returns the prior value, so a non-null return means two tasks produced the
                // same key; for example, two tasks keyed by fromClass(String.class) that both
                // return text fail here.
                final Object alreadyExistingValue = resultMap.put(taskResultKey, newResult);
                if (alreadyExistingValue != null) {
                    throw ambiguousTaskResultKeyException("Ambiguous key for batch task result. Key: %s. ExistingResult: %s. NewResult %s",
                            taskResultKey, alreadyExistingValue, newResult);
                }
            }
            return resultMap;
        });
        try {
            return completableFuture.get();

        } catch (final InterruptedException | ExecutionException e) {
            // get reports a failure thrown in any stage as an ExecutionException. The
            // duplicate-key error is unwrapped and rethrown as is, while task failures and
            // interruption become UnsupportedOperationException.
            final Throwable cause = e.getCause();
            if (cause instanceof AmbiguousTaskResultKeyException) {
                throw (AmbiguousTaskResultKeyException) cause;
            }
            throw new UnsupportedOperationException("Something went wrong while executing tasks", e);
        }
    }

    private BatchRequestExecutor(final Executor executor) {
        this.executor = executor;
    }
}
