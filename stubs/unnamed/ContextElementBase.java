package unnamed;

/**
 * Stand-in for the coroutine library's base element: an element made with its key.
 */
public abstract class ContextElementBase implements ExecutionContext.Element {
    private final ExecutionContext.Key key;

    public ContextElementBase(ExecutionContext.Key key) {
        this.key = key;
    }

    @Override
    public ExecutionContext.Key getKey() {
        return key;
    }

    @Override
    public ExecutionContext.Element get(ExecutionContext.Key key) {
        return this.key == key ? this : null;
    }

    @Override
    public ExecutionContext minusKey(ExecutionContext.Key key) {
        return this.key == key ? EmptyContext.INSTANCE : this;
    }
}
