package unnamed;

/**
 * Stand-in for the coroutine library's polymorphic key: a key under a base key, with a safe cast
 * to its own element type.
 */
public abstract class ContextKeyBase implements ExecutionContext.Key {
    private final ExecutionContext.Key baseKey;
    private final UnaryFunction safeCast;

    public ContextKeyBase(ExecutionContext.Key baseKey, UnaryFunction safeCast) {
        this.baseKey = baseKey;
        this.safeCast = safeCast;
    }

    public boolean isSubKey(ExecutionContext.Key key) {
        return key == this || key == baseKey;
    }

    public ExecutionContext.Element tryCast(ExecutionContext.Element element) {
        return (ExecutionContext.Element) safeCast.invoke(element);
    }
}
