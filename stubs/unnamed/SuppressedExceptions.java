package unnamed;

/**
 * Stand-in for the Kotlin runtime's suppressed-exception helper.
 */
public final class SuppressedExceptions {
    public static void add(Throwable target, Throwable suppress) {
        target.addSuppressed(suppress);
    }
}
