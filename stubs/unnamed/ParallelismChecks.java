package unnamed;

/**
 * Stand-in for the coroutine library's parallelism argument check.
 */
public final class ParallelismChecks {
    public static void check(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected a parallelism of at least 1, got " + parallelism);
        }
    }
}
