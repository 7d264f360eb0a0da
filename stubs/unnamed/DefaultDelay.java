package unnamed;

/**
 * Stand-in for the coroutine library's default delay provider.
 */
public enum DefaultDelay implements DelayProvider {
    INSTANCE
}
