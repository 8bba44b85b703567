/*
 * Drives a sort spinner on an activity and turns the current search options into a query. The
 * constructor loads the saved options, fills the spinner with the titles of the sort choices from
 * the metadata store, and preselects the saved sort. When the user picks an item, the chosen
 * Option is stored, a listener (if set) receives a freshly built query batch, and the options are
 * saved again. buildQuery reads every option while holding the SearchOptions lock and expands a
 * location into latitude and longitude.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import ca.valrivo.carpagesconsumer.R;

import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;
import app.lookup.VehicleSummary;
import app.lookup.LocationInfo;

import model.Option;
import model.QueryParams;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SortSpinnerController implements AdapterView.OnItemSelectedListener {

    /**
     * Optional and set after construction; while it is null, selections still update and save the
     * options.
     */
    public SortListener listener;
    public final VehicleMetadata store;
    public final SearchOptions searchState;

    public interface SortListener {
        void onSortChanged(VehicleSummary.VehicleBatch query);
    }

    public SortSpinnerController(Activity activity, VehicleMetadata store) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.store = store;
        this.searchState = new SearchOptions();
        searchState.loadFromPrefs();
        List<Option> sortPairs = getSortPairs();
        ArrayList arrayList = new ArrayList(sortPairs.size());
        Iterator<Option> it = sortPairs.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().title);
        }
        Spinner spinner = (Spinner) activity.findViewById(R.id.hidden_sort_spinner);
        spinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, arrayList));
        int indexOfElement = getSortPairs().indexOf(searchState.getOption(SearchOptions.SearchOption.SORT));
        // indexOf depends on Option equality; if the saved sort is not among the choices, -1 falls
        // back to the first item, so with three choices and an unknown saved sort, position 0 is
        // shown.
        spinner.setSelection(indexOfElement == -1 ? 0 : indexOfElement, false);
        spinner.setOnItemSelectedListener(this);
    }

    public final VehicleSummary.VehicleBatch buildQuery() {
        String query;
        SearchOptions searchOptions = searchState;
        // Holds the SearchOptions lock while its options map is iterated, so the query is built
        // from one consistent set of values.
        synchronized (searchOptions) {
            QueryParams params = new QueryParams();
            for (Map.Entry<SearchOptions.SearchOption, Object> entry : searchOptions.options.entrySet()) {
                SearchOptions.SearchOption key = entry.getKey();
                Object value = entry.getValue();
                // Location options expand into separate coordinate parameters
                if (Intrinsics.areEqual(key.valueType, Reflection.getOrCreateKotlinClass(LocationInfo.class))) {
                    // A location entry without a usable location adds no parameters at all.
                    if (searchOptions.hasLocation()) {
                        LocationInfo locationInfo = (LocationInfo) value;
                        params.add("latitude", String.valueOf(locationInfo.latitude));
                        params.add("longitude", String.valueOf(locationInfo.longitude));
                    }
                } else {
                    // Any other option becomes one parameter, named and formatted by
                    // SearchOptions.
                    params.add(searchOptions.queryFieldName(key), searchOptions.queryValue(key));
                }
            }
            query = params.toString();
        }
        return new VehicleSummary.SearchBatch(query);
    }

    public final List<Option> getSortPairs() {
        return this.store.getOptionValues(SearchOptions.SearchOption.SORT);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
        // The position indexes the same list the adapter was filled from, so the store must return
        // the sort choices in the same order each time.
        Option option = getSortPairs().get(position);
        this.searchState.setOption(SearchOptions.SearchOption.SORT, option);
        SortListener sortListener = this.listener;
        if (sortListener != null) {
            sortListener.onSortChanged(buildQuery());
        }
        this.searchState.saveToPrefs();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Intrinsics.checkNotNullParameter(adapterView, "parent");
    }
}
