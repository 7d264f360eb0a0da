package unnamed;

/**
 * Stand-in for the Kotlin runtime's parameter null check.
 */
public final class NullChecks {
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " must not be null");
        }
    }
}
