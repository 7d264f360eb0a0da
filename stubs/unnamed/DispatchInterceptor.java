package unnamed;

/**
 * Stand-in for the coroutine library's continuation interceptor, the element type of dispatchers.
 */
public interface DispatchInterceptor extends ExecutionContext.Element {
    ExecutionContext.Key KEY = new ExecutionContext.Key() { };

    void releaseInterceptedContinuation(ContinuationHandle continuation);

    /**
     * Finds the interceptor by KEY, or by a sub-key whose safe cast accepts it, and removes it.
     */
    final class Defaults {
        public static ExecutionContext.Element get(DispatchInterceptor element, ExecutionContext.Key key) {
            if (key instanceof ContextKeyBase) {
                ContextKeyBase subKey = (ContextKeyBase) key;
                return subKey.isSubKey(element.getKey()) ? subKey.tryCast(element) : null;
            }
            return key == KEY ? element : null;
        }

        public static ExecutionContext minusKey(DispatchInterceptor element, ExecutionContext.Key key) {
            if (key instanceof ContextKeyBase) {
                ContextKeyBase subKey = (ContextKeyBase) key;
                return subKey.isSubKey(element.getKey()) && subKey.tryCast(element) != null
                        ? EmptyContext.INSTANCE : element;
            }
            return key == KEY ? EmptyContext.INSTANCE : element;
        }
    }
}
