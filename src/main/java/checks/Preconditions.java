/*
 * Static checks that throw on failure, plus getDone, which reads the result of a Future that has
 * already finished.
 */
package checks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /** The result of a future that has completed; its failure comes as ExecutionException. */
    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // Because the future must already be done, get() returns at once. If an interrupt still
        // arrives, the thread's interrupt flag is restored before the unchecked rethrow, so code
        // further up the stack can still see it.
        checkState("Future was expected to be done: " + future, future.isDone());
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
