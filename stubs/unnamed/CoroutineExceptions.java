package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Stand-in for the coroutine library's exception handling: the failure goes to the current
 * thread's uncaught-exception handler, and the caller carries on.
 */
public final class CoroutineExceptions {
    public static void handle(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
