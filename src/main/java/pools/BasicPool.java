/*
 * Stack-like object pool backed by an ArrayList. release pushes and acquire pops from the end, so
 * the most recently released instance is reused first.
 */
package pools;

import java.util.ArrayList;

/**
 * Pool of released instances: acquire hands back the last one released, release keeps up to
 * maxPoolSize of them.
 */
public class BasicPool<T> {
    private final int maxPoolSize;
    private final ArrayList<T> pool;

    public BasicPool(int maxPoolSize, int initialCapacity) {
        this.maxPoolSize = maxPoolSize;
        this.pool = new ArrayList<>(initialCapacity);
    }

    /** The last released instance, or null when the pool is empty. */
    public T acquire() {
        // Removing the last element shifts nothing.
        return pool.isEmpty() ? null : pool.remove(pool.size() - 1);
    }

    /** Keeps the instance for a later acquire; false when the pool is full. */
    public boolean release(T instance) {
        // A full pool refuses the instance and keeps nothing. With maxPoolSize 2 a third release
        // returns false, and with 0 every release does.
        if (pool.size() >= maxPoolSize) {
            return false;
        }
        return pool.add(instance);
    }
}
