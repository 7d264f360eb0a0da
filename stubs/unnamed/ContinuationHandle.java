package unnamed;

/**
 * Stand-in for the coroutine library's intercepted continuation.
 */
public interface ContinuationHandle {
}
