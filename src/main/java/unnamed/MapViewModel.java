/*
 * ViewModel that exposes its insertion-ordered map directly, so callers change the stored map
 * itself.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapViewModel extends androidx.lifecycle.ViewModel {
    private final Map store = new LinkedHashMap();

    public final Map getStore() { return this.store; }
}
