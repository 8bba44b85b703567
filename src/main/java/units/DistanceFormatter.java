/*
 * Extends PriceFormatter but renders each value as grouped kilometres. It also implements
 * SearchResultListener with methods that do nothing.
 */
package units;

import java.util.Locale;

import app.listings.SearchResultListener;
import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;
import formatting.PriceFormatter;

/**
 * Mileage range text such as "5,000 km to 20,000 km". Also the search screen's listener until an
 * activity sets its own: it ignores every event.
 */
public final class DistanceFormatter extends PriceFormatter implements SearchResultListener {

    @Override protected String text(int value) {
        // Locale.CANADA groups digits with commas; for example, 20000 becomes "20,000 km".
        return String.format(Locale.CANADA, "%,d km", value);
    }

    @Override public void onSearchCleared() {
    }

    @Override public void onSearchResult(SearchOptions search, VehicleMetadata metadata) {
    }
}
