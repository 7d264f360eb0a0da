package unnamed;

/**
 * Stand-in for the coroutine library's debug-string helpers.
 */
public final class DebugNames {
    public static String classSimpleName(Object o) {
        return o.getClass().getSimpleName();
    }

    public static String hexAddress(Object o) {
        return Integer.toHexString(System.identityHashCode(o));
    }
}
