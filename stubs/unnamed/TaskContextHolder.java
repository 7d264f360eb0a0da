package unnamed;

/**
 * Stand-in for the coroutine library's task context.
 */
public class TaskContextHolder {
}
