/*
 * Tests the executor's contract through one executor field: results come back in a map keyed by
 * each task's TaskResultKey, tasks run on daemon threads, a repeated key throws
 * AmbiguousTaskResultKeyException, and a task's own exception surfaces two causes deep inside an
 * UnsupportedOperationException.
 */
package com.jalmetor.batchmate;

import org.junit.Test;

import java.util.Map;

import static com.jalmetor.batchmate.BatchRequestExecutor.batchRequestExecutor;
import static com.jalmetor.batchmate.BatchTask.batchTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class BatchRequestExecutorTest {
    /**
     * JUnit 4 builds a new test-class instance for each test method, so each test gets its own
     * executor.
     */
    private final BatchRequestExecutor executor = batchRequestExecutor(2);

    @Test
    public void executeReturnsEachResultUnderItsKey() {
        final BatchTask<Integer> byClass = batchTask(Integer.class, () -> 42);
        final Map<TaskResultKey, Object> results = executor.execute(byClass,
                batchTask(String.class, "a", () -> "first"),
                batchTask(String.class, "b", () -> "second"));

        assertEquals(3, results.size());
        // The class-only task is looked up through its own key instead of a rebuilt one.
        assertEquals(42, results.get(byClass.getKey()));
        assertEquals("first", results.get(TaskResultKey.fromClassAndKey(String.class, "a")));
        assertEquals("second", results.get(TaskResultKey.fromClassAndKey(String.class, "b")));
    }

    @Test
    public void executeRunsTasksOnDaemonThreadsThatDoNotKeepTheJvmAlive() {
        // The supplier reports whether the thread running it is a daemon, so the stored result
        // shows what kind of thread the executor used.
        final Map<TaskResultKey, Object> results = executor.execute(batchTask(Boolean.class, () -> Thread.currentThread().isDaemon()));

        assertEquals(true, results.get(TaskResultKey.fromClassAndKey(Boolean.class, "")));
    }

    @Test
    public void executeRejectsTwoResultsUnderOneKey() {
        // Both tasks use the class-only String factory with no string key, so their keys collide.
        final AmbiguousTaskResultKeyException exception = assertThrows(AmbiguousTaskResultKeyException.class,
                () -> executor.execute(batchTask(String.class, () -> "x"), batchTask(String.class, () -> "y")));

        assertTrue(exception.getMessage().startsWith("Ambiguous key for batch task result. Key: "));
    }

    @Test
    public void executeWrapsAFailingTask() {
        final IllegalStateException failure = new IllegalStateException("boom");
        final UnsupportedOperationException exception = assertThrows(UnsupportedOperationException.class,
                () -> executor.execute(batchTask(String.class, () -> {
                    throw failure;
                })));

        assertEquals("Something went wrong while executing tasks", exception.getMessage());
        // The original failure must be the very same object two causes down, not just an equal
        // one.
        assertSame(failure, exception.getCause().getCause());
    }
}
