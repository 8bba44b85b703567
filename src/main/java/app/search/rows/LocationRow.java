/*
 * Shows the chosen search location as a title and value. The value is the city of the stored
 * LocationInfo when search.hasLocation() reports a location, and the all-of-Canada string
 * otherwise, including when no LocationInfo is stored.
 */
package app.search.rows;

import android.view.View;
import android.widget.TextView;

import app.lookup.LocationInfo;
import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.VehicleMetadata;
import app.settings.SettingsAdapter.SettingsRow;
import ca.valrivo.carpagesconsumer.ValrivoApplication;
import ca.valrivo.carpagesconsumer.R;

public final class LocationRow extends SettingsRow {

    public LocationRow(SearchOptions search, VehicleMetadata metadata) {
        super(search, metadata);
    }

    @Override public final View bindView(View view) {
        TextView title = view.findViewById(R.id.title);
        TextView value = view.findViewById(R.id.value);
        title.setText(R.string.search_row_location);
        String locationString;
        // The cast requires the LOCATION entry to be a LocationInfo or null.
        LocationInfo locationInfo = (LocationInfo) search.getOption(SearchOption.LOCATION);
        if (locationInfo == null) {
            // The string is resolved through ValrivoApplication's context rather than the view's
            // context.
            locationString = ValrivoApplication.Companion.getContext().getString(R.string.search_location_all_of_canada);
        } else {
            // A stored LocationInfo alone is not enough: hasLocation() must also be true before
            // the city is shown.
            if (search.hasLocation()) {
                // The city is shown as stored; a null city leaves the value text empty.
                locationString = locationInfo.city;
            } else {
                locationString = ValrivoApplication.Companion.getContext().getString(R.string.search_location_all_of_canada);
            }
        }
        value.setText(locationString);
        return view;
    }

    @Override public final int getViewType() {
        return 2;
    }

    @Override public final int getLayoutId() {
        return R.layout.row_title_value;
    }
}
