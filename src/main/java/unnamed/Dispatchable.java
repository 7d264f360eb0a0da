/*
 * Marker interface extending DispatchableBase and declaring nothing further.
 */
package unnamed;

public interface Dispatchable extends DispatchableBase {
}
