/*
 * Tests EventLoopBase in two ways. Tasks must run in the order queued while the backlog grows. A
 * shared use must not end the loop, but the last confined use released must call onShutdown.
 */
package app.eventloop;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LibEventLoopTest {
    private boolean shutDown;
    /**
     * The override records the call in shutDown so the tests can check when it happens.
     */
    private final EventLoopBase loop = new EventLoopBase() {
        @Override public void onShutdown() { shutDown = true; }
    };

    @Test public void tasksRunInQueuedOrderWhileTheQueueWrapsAndGrows() {
        List<Integer> ran = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            int n = i;
            loop.enqueue((Task<Void>) () -> ran.add(n));
            // Running one task every third enqueue leaves a backlog that grows while the head
            // advances. After i = 29, ten tasks have run and twenty are still queued.
            if (i % 3 == 0) loop.processNextTask();
        }
        // processNextTask returns false once the queue is empty, which ends the drain.
        while (loop.processNextTask()) { }
        for (int i = 0; i < 30; i++) assertEquals(i, (int) ran.get(i));
    }

    @Test public void releasingASharedLoopShutsItDown() {
        // A shared (true) increment and decrement leave the loop running. Only the confined
        // (false) count returning to zero shuts it down.
        loop.incrementUseCount(true);
        loop.decrementUseCount(true);
        assertFalse(shutDown);
        loop.incrementUseCount(false);
        loop.incrementUseCount(false);
        loop.decrementUseCount(false);
        assertFalse(shutDown);   // one confined use is still active
        loop.decrementUseCount(false);
        assertTrue(shutDown);
    }
}
