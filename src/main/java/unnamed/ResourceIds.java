/*
 * Holds one int constant, viewId, assigned once in a static initializer.
 */
package unnamed;

public abstract class ResourceIds {
    public static final int viewId;
    static {
        viewId = 2131165262;
    }
}
