package unnamed;

/**
 * Stand-in for the coroutine library's release of an intercepted continuation; these stand-ins
 * hold nothing to release.
 */
public final class ContinuationSupport {
    public static void release(ContinuationHandle continuation) {
    }
}
