package unnamed;

/**
 * Stand-in for the coroutine library's dispatchable task type.
 */
public interface DispatchableBase {
}
