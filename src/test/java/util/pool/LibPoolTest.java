/*
 * Checks that a SynchronizedPool of size 2 stores at most two released objects, refuses a third,
 * and hands them back newest first, then null.
 */
package util.pool;

import static org.junit.Assert.*;

import org.junit.Test;

public class LibPoolTest {
    @Test public void acquireGivesBackReleasedInstancesUpToThePoolSize() {
        SynchronizedPool<String> pool = new SynchronizedPool<>(2);
        assertTrue(pool.release("a"));
        assertTrue(pool.release("b"));
        assertFalse(pool.release("c"));
        assertEquals("b", pool.acquire());
        assertEquals("a", pool.acquire());
        assertNull(pool.acquire());
    }
}
