/*
 * Pool of reusable instances whose acquire and release both take the same lock, so concurrent
 * callers never run the base pool's bookkeeping at the same time.
 */
package util.pool;

import pools.BasicPool;

/**
 * Pool that synchronizes on acquire and release to be thread-safe.
 */
public final class SynchronizedPool<T> extends BasicPool<T> {

    /**
     * A dedicated object rather than this, so outside code that synchronizes on the pool does not
     * contend with acquire and release.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize, 1);
    }

    @Override
    public final T acquire() {
        synchronized (lock) { return super.acquire(); }
    }

    @Override
    public final boolean release(T instance) {
        synchronized (lock) { return super.release(instance); }
    }
}
