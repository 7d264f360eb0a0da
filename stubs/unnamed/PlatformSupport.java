package unnamed;

/**
 * Stand-in for the Kotlin runtime's platform implementations; a platform without suppressed
 * exceptions drops them.
 */
public class PlatformSupport {
    public void addSuppressed(Throwable target, Throwable suppress) {
    }
}
