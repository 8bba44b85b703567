package app.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtilsKt extends k5.d_2 {
    public static final <T> List<T> toList(Iterable<? extends T> iterable) {
        s3.e_2.t(iterable, "<this>");
        boolean isCollection = iterable instanceof Collection;
        if (isCollection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            // Size 0 returns the shared k5.g_2.l. Size 1 hands the only element to z3.a_2.m. Any
            // larger size gets a fresh ArrayList copy.
            return size != 0 ? size != 1 ? toMutableList(collection) : z3.a_2.m(iterable instanceof List ? ((List) iterable).get(0) : iterable.iterator().next()) : k5.g_2.l;
        }
        // An iterable that is not a Collection has no known size, so its elements are drained one
        // by one into a new ArrayList.
        List mutableList = isCollection ? toMutableList((Collection) iterable) : addAllTo(iterable, new ArrayList());
        return z3.a_2.p(mutableList);
    }

    public static final <T> List<T> toMutableList(Collection<? extends T> collection) {
        s3.e_2.t(collection, "<this>");
        return new ArrayList(collection);
    }

    public static final <T> int indexOfElement(List<? extends T> list, T element) {
        s3.e_2.t(list, "<this>");
        return list.indexOf(element);
    }

    /**
     * Elements are added in iteration order, and destination is returned so the call can be
     * chained.
     */
    public static final <T, C extends Collection<? super T>> C addAllTo(Iterable<? extends T> iterable, C destination) {
        s3.e_2.t(iterable, "<this>");
        Iterator<? extends T> it = iterable.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }
}
