/*
 * Copies source elements from startIndex up to, but not including, endIndex into destination at
 * destinationOffset, and returns destination.
 */
package app.util.collections;

import kotlin.jvm.internal.Intrinsics;

public class ArrayCopyKt {
    public static Object[] copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask) {
        // Bits set in mask mark parameters that take their default values.
        if ((mask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        if ((mask & 8) != 0) {
            endIndex = source.length;
        }
        Intrinsics.checkNotNullParameter(source, "<this>");
        // With mask 14 all three defaults apply, so all of source is copied to index 0.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }
}
