package unnamed;

/**
 * Stand-in for the coroutine library's test time source; none is installed, so it is null.
 */
public final class TimeSourceHolder {
    public static Object get() {
        return null;
    }
}
