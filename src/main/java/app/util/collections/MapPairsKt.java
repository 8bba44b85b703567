/*
 * Puts each Pair into the map as first to second and returns that map; a repeated key keeps its
 * last value.
 */
package app.util.collections;

import java.util.Map;

import kotlin.Pair;

public class MapPairsKt {
    public static final Map putPairsInto(Iterable pairs, Map map) {
        for (Pair pair : (Iterable<Pair>) pairs) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }
}
