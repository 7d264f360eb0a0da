package unnamed;

/**
 * One abstract method, so a lambda can implement it.
 */
public interface RegistryProvider {
    /** Returns the registry for this object. */
    androidx.activity.result.ActivityResultRegistry getRegistry();
}
