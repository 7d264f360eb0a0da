package unnamed;

/**
 * Stand-in for the coroutine library's check for a missing main dispatcher.
 */
public final class MainDispatchers {
    public static boolean isMissing(MainCoroutineDispatcher dispatcher) {
        return dispatcher == null;
    }
}
