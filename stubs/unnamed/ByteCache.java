package unnamed;

/**
 * Stand-in for an outside byte cache type held by CacheHolder.
 */
public interface ByteCache {
}
