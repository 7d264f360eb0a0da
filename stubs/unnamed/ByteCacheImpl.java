package unnamed;

/**
 * Stand-in for an outside byte cache; it keeps the size it is built with.
 */
public class ByteCacheImpl implements ByteCache {
    final int size;

    public ByteCacheImpl(int size) {
        this.size = size;
    }
}
