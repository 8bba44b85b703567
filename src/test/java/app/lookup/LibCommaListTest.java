/*
 * Checks that CommaSeparatedList.parse trims the text and splits it on commas, keeping empty and
 * space-led items, and that toString joins them back.
 */
package app.lookup;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class LibCommaListTest {
    @Test public void parseSplitsTheTrimmedTextAndToStringJoinsIt() {
        CommaSeparatedList list = new CommaSeparatedList() { };
        list.parse(" a,, b, ");
        assertEquals(Arrays.asList("a", "", " b"), list.values);
        assertEquals("a,, b", list.toString());
        // Text that is blank after trimming gives an empty list, not one empty item.
        list.parse("  ");
        assertTrue(list.values.isEmpty());
    }
}
