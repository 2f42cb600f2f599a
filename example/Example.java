/*
 * Runs three suppliers through one batch executor and prints each result beside the key it was
 * stored under.
 */
import com.jalmetor.batchmate.BatchRequestExecutor;
import com.jalmetor.batchmate.TaskResultKey;

import java.util.Map;

import static com.jalmetor.batchmate.BatchRequestExecutor.batchRequestExecutor;
import static com.jalmetor.batchmate.BatchTask.batchTask;

public class Example {
    public static void main(final String[] args) {
        final BatchRequestExecutor executor = batchRequestExecutor(2);
        // The two String tasks need distinct string keys; the tests expect two results under one
        // key to throw AmbiguousTaskResultKeyException.
        final Map<TaskResultKey, Object> results = executor.execute(
                batchTask(String.class, "greeting", () -> "hello"),
                batchTask(String.class, "farewell", () -> "goodbye"),
                batchTask(Integer.class, () -> 6 * 7));
        results.forEach((key, result) -> System.out.println(key + " -> " + result));
    }
}
