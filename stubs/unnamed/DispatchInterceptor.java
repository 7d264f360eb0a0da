package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Stand-in for the coroutine library's continuation interceptor, the element type of dispatchers.
 */
public interface DispatchInterceptor extends CoroutineContext.Element {
    CoroutineContext.Key KEY = new CoroutineContext.Key() { };

    void releaseInterceptedContinuation(Continuation continuation);
}
