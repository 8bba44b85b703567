package app.util.collections;

import java.util.Map;

public class MapPairsKt extends z3.a_2 {
    /**
     * Pairs are put in iteration order, so a later pair with an equal key overwrites an earlier
     * one. The same map is returned.
     */
    public static final Map putPairsInto(Iterable pairs, Map map) {
        for (j5.b_2 pair : (Iterable<j5.b_2>) pairs) {
            map.put(pair.l, pair.m);
        }
        return map;
    }
}
