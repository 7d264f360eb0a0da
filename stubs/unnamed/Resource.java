package unnamed;

/**
 * Stand-in for the outside resource type that Source extends.
 */
public interface Resource {
}
