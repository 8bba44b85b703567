/*
 * Checks Kotlin collection helpers as called from Java: toList on any Iterable, copyInto with a
 * default-argument mask, and putPairsInto.
 */
package app.util.collections;

import static org.junit.Assert.*;

import java.util.*;
import kotlin.Pair;
import org.junit.Test;

public class LibCollectionsTest {
    @Test public void toListCopiesAnyIterable() {
        // A bare Iterable with no size, so toList has to walk its iterator.
        Iterable<String> lazy = () -> Arrays.asList("a", "b").iterator();
        assertEquals(Arrays.asList("a", "b"), CollectionUtilsKt.toList(lazy));
        assertEquals(Collections.singletonList("x"), CollectionUtilsKt.toList(new HashSet<>(Arrays.asList("x"))));
        assertTrue(CollectionUtilsKt.toList(new ArrayList<String>()).isEmpty());
    }

    @Test public void copyIntoCopiesTheRangeAtTheOffset() {
        Object[] dest = new Object[4];
        // mask 8: the end defaults to source.length
        assertSame(dest, ArrayCopyKt.copyInto(new Object[] {1, 2, 3, 4, 5}, dest, 1, 2, 0, 8));
        // Source indexes 2 to 4 (values 3, 4 and 5) land at dest index 1 onward. copyInto returns
        // dest itself.
        assertArrayEquals(new Object[] {null, 3, 4, 5}, dest);
    }

    @Test public void laterPairsOverwriteEarlierKeys() {
        Map<Object, Object> map = new HashMap<>();
        MapPairsKt.putPairsInto(Arrays.asList(new Pair<>("a", 1), new Pair<>("b", 2), new Pair<>("a", 3)), map);
        // The second pair for a replaces the first, so a maps to 3.
        assertEquals(Map.of("a", 3, "b", 2), map);
    }
}
