package errors;

import lifecycle.AppLifecycle;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** Hands a task's failure to the current thread's uncaught exception handler. */
    public static void handle(AppLifecycle context, Throwable error) {
        Thread thread = Thread.currentThread();
        // With no handler set on the thread, this reaches its thread group.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
