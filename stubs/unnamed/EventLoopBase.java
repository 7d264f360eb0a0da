package unnamed;

/**
 * Stand-in for the coroutine library's event loop base.
 */
public abstract class EventLoopBase {
}
