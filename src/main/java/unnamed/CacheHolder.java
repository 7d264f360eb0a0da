/*
 * Holds three ByteCacheImpl(256) caches and a 32-entry ShapeSlot array that starts all null.
 */
package unnamed;

public class CacheHolder {
    ByteCache cacheA = new ByteCacheImpl(256);
    ByteCache cacheB = new ByteCacheImpl(256);
    ByteCache cacheC = new ByteCacheImpl(256);
    ShapeSlot[] slots = new ShapeSlot[32];
}
