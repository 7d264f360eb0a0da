/*
 * Chooses the DelayProvider once, at class load: DefaultDelay, unless the
 * kotlinx.coroutines.main.delay property is true and the registered main dispatcher exists and
 * provides delays.
 */
package unnamed;

import kotlinx.coroutines.internal.SystemPropsKt;

public abstract class MainDispatcherLoader {
    private static final DelayProvider mainDispatcher;
    public static final DelayProvider getMainDispatcher() { return mainDispatcher; }


    private static final boolean mainDelayEnabled = SystemPropsKt.systemProp("kotlinx.coroutines.main.delay", false);

    static {
         // Static initializers run in textual order, so the flag above is already set here; if
         // this block came first, the flag would read false.
         mainDispatcher = createMainDispatcher();
    }
    private static final DelayProvider createMainDispatcher() { if(!mainDelayEnabled) { return DefaultDelay.INSTANCE;}
        MainCoroutineDispatcher dispatcher = DispatcherRegistry.getMain();
        return MainDispatchers.isMissing(dispatcher)? DefaultDelay.INSTANCE:(dispatcher instanceof DelayProvider?(DelayProvider) dispatcher: DefaultDelay.INSTANCE) ;
    }
}
