/*
 * Base coroutine dispatcher whose Key lets a context lookup find it, with KeyCompanion casting the
 * element. Subclasses supply dispatch. limitedParallelism wraps this dispatcher in a
 * LimitedDispatcher, which queues blocks and runs them through this one.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.AbstractCoroutineContextKey;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContextImplKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

/**
 * Base for dispatchers. Each one registers in a coroutine context under DispatchInterceptor.KEY.
 */
public abstract class CoroutineDispatcher extends AbstractCoroutineContextElement implements DispatchInterceptor {
    /**
     * The companion Key, built from the interceptor key and the KeyCompanion cast, so a lookup by
     * either can return this dispatcher.
     */
    public static final Key Key = new Key(null);

    public static final class Key extends AbstractCoroutineContextKey {
        private Key() {
            super(DispatchInterceptor.KEY, KeyCompanion.INSTANCE);
        }

        public Key(DefaultConstructorMarker marker) {
            this();
        }
    }

    public CoroutineDispatcher() {
        super(DispatchInterceptor.KEY);
    }

    public abstract void dispatch(CoroutineContext context, Runnable block);

    /**
     * Answers true for every context unless a subclass overrides it.
     */
    public boolean isDispatchNeeded(CoroutineContext context) { return true; }

    /**
     * The count is validated first; each call then builds a new LimitedDispatcher over this
     * dispatcher.
     */
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        return new LimitedDispatcher(this, parallelism);
    }

    @Override
    public final void releaseInterceptedContinuation(Continuation continuation) {
        ContinuationSupport.release(continuation);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) { return CoroutineContextImplKt.getPolymorphicElement(this, key); }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) { return CoroutineContextImplKt.minusPolymorphicKey(this, key); }

    @Override
    public String toString() { return DebugStringsKt.getClassSimpleName(this) + "@" + DebugStringsKt.getHexAddress(this); }
}
