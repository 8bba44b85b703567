/*
 * Receives search outcomes: either a cleared search, or the chosen options with their vehicle
 * metadata.
 */
package app.listings;

import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;

public interface SearchResultListener {

    void onSearchCleared();

    void onSearchResult(SearchOptions search, VehicleMetadata metadata);
}
