package unnamed;

/**
 * Stand-in for the coroutine library's empty context: it holds no element.
 */
public final class EmptyContext implements ExecutionContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public Element get(Key key) {
        return null;
    }

    @Override
    public ExecutionContext minusKey(Key key) {
        return this;
    }
}
