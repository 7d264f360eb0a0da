package unnamed;

/**
 * Stand-in for the coroutine library's Delay: a dispatcher that can also schedule delays.
 */
public interface DelayProvider {
}
