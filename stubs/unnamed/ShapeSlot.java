package unnamed;

/**
 * Stand-in for an outside slot type held by CacheHolder.
 */
public class ShapeSlot {
}
