/*
 * Main-thread dispatcher base. toStringInternal names this instance "Dispatchers.Main" or
 * "Dispatchers.Main.immediate" by identity against the registered main dispatcher and its
 * immediate variant, and returns null otherwise.
 */
package unnamed;

public abstract class MainCoroutineDispatcher extends CoroutineDispatcher {
    public MainCoroutineDispatcher() { super(); }

    public abstract MainCoroutineDispatcher getImmediate();

    protected final String toStringInternal() {
        MainCoroutineDispatcher main = DispatcherRegistry.getMain();
        if(this == main) { return "Dispatchers.Main"; }
        MainCoroutineDispatcher immediate = null;
        // UnsupportedOperationException from getImmediate counts as having no immediate
        // dispatcher.
        try { immediate = main.getImmediate(); } catch(UnsupportedOperationException e) {
            // no immediate dispatcher available
        }
        if(this == immediate) { return "Dispatchers.Main.immediate"; }
        return null;
    }
}
