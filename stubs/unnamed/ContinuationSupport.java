package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Stand-in for the coroutine library's release of an intercepted continuation; these stand-ins
 * hold nothing to release.
 */
public final class ContinuationSupport {
    public static void release(Continuation continuation) {
    }
}
