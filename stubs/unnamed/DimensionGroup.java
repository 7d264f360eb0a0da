package unnamed;

/**
 * Stand-in for the layout solver's group of dimensions resolved together.
 */
public class DimensionGroup {
}
