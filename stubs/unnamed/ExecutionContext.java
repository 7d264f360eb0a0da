package unnamed;

/**
 * Stand-in for the coroutine library's context: elements found by their key.
 */
public interface ExecutionContext {
    Element get(Key key);

    ExecutionContext minusKey(Key key);

    interface Key {
    }

    /**
     * An element is itself a context that holds only itself.
     */
    interface Element extends ExecutionContext {
        Key getKey();
    }
}
