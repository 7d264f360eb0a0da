/*
 * Arity-one function used by CoroutineDispatcher.Key: it casts a coroutine context element to
 * CoroutineDispatcher and returns null for any other element.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class KeyCompanion extends Lambda implements Function1 {
    public static final KeyCompanion INSTANCE = new KeyCompanion();

    public final CoroutineDispatcher asDispatcher(CoroutineContext.Element element) {
        return element instanceof CoroutineDispatcher? (CoroutineDispatcher) element: null;
    }
    KeyCompanion() { super(1); }

    @Override
    public Object invoke(Object o) { return asDispatcher((CoroutineContext.Element) o); }
}
