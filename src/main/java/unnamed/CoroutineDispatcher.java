package unnamed;

/**
 * Base for dispatchers. Each one registers in the execution context under DispatchInterceptor.KEY.
 */
public abstract class CoroutineDispatcher extends ContextElementBase implements DispatchInterceptor {
    public static final Key Key = new Key(null);

    public static final class Key extends ContextKeyBase {
        private Key() {
            super(DispatchInterceptor.KEY, KeyCompanion.INSTANCE);
        }

        public Key(ConstructorMarker marker) {
            this();
        }
    }

    public CoroutineDispatcher() {
        super(DispatchInterceptor.KEY);
    }

    public abstract void dispatch(ExecutionContext context, Runnable block);

    /**
     * Always true here, so every resumption goes through dispatch().
     */
    public boolean isDispatchNeeded(ExecutionContext context) { return true; }

    /**
     * The parallelism argument is checked before wrapping. The wrapper hands its work back to this
     * dispatcher.
     */
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        ParallelismChecks.check(parallelism);
        return new LimitedDispatcher(this, parallelism);
    }

    @Override
    public final void releaseInterceptedContinuation(ContinuationHandle continuation) {
        ContinuationSupport.release(continuation);
    }

    @Override
    public ExecutionContext.Element get(ExecutionContext.Key key) { return DispatchInterceptor.Defaults.get(this, key); }

    @Override
    public ExecutionContext minusKey(ExecutionContext.Key key) { return DispatchInterceptor.Defaults.minusKey(this, key); }

    /**
     * Gives text such as "Name@1a2b", meant for debugging.
     */
    @Override
    public String toString() { return DebugNames.classSimpleName(this) + "@" + DebugNames.hexAddress(this); }
}
