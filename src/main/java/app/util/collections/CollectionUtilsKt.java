/*
 * List helpers in Kotlin style: toList copies any Iterable into a read-only List, choosing an
 * empty, single-element or ArrayList-backed result by size, and addAllTo feeds an iterable into a
 * destination collection. toMutableList and indexOfElement wrap the ArrayList copy constructor and
 * List.indexOf.
 */
package app.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public class CollectionUtilsKt {
    public static final <T> List<T> toList(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        boolean isCollection = iterable instanceof Collection;
        if (isCollection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            // Size 0 returns the shared empty list. Size 1 hands the only element to listOf. Any
            // larger size gets a fresh ArrayList copy.
            return size != 0 ? size != 1 ? toMutableList(collection) : (List) CollectionsKt.listOf(iterable instanceof List ? ((List) iterable).get(0) : iterable.iterator().next()) : CollectionsKt.emptyList();
        }
        // A plain iterable is drained element by element into a new ArrayList, and
        // optimizeReadOnlyList then chooses the returned form.
        List mutableList = isCollection ? toMutableList((Collection) iterable) : addAllTo(iterable, new ArrayList());
        return CollectionsKt.optimizeReadOnlyList(mutableList);
    }

    public static final <T> List<T> toMutableList(Collection<? extends T> collection) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        return new ArrayList(collection);
    }

    public static final <T> int indexOfElement(List<? extends T> list, T element) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // Returns -1 when the element is absent, comparing with equals.
        return list.indexOf(element);
    }

    /**
     * Adds in iteration order and returns the same destination, so calls can be chained.
     */
    public static final <T, C extends Collection<? super T>> C addAllTo(Iterable<? extends T> iterable, C destination) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        Iterator<? extends T> it = iterable.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }
}
