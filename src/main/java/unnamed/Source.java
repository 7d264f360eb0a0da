/*
 * Extends Resource with one accessor that returns its value as a plain Object.
 */
package unnamed;

public interface Source extends Resource {
    Object getValue();
}
