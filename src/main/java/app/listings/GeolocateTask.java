package app.listings;

import java.util.Objects;

import androidx.fragment.app.FragmentActivity;
import geo.LatLng;
import location.DeviceLocator;
import app.lookup.LocationInfo;
import app.lookup.LocationLookupTask;
import app.lookup.SearchOptions;

/**
 * Finds the device position and resolves it into the given location.
 */
public final class GeolocateTask extends SearchFragment.CompletionAction {
    public final SearchFragment fragment;
    public final LocationInfo location;

    public GeolocateTask(SearchFragment fragment, LocationInfo location) {
        fragment.super("Geolocating");
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    public final void onSuccess() {
        SearchFragment frag = this.fragment;
        if (frag.getActivity() != null) {
            SearchFragment owner = this.fragment;
            Objects.requireNonNull(owner);
            SearchOptions search = owner.search;
            if (search != null) {
                // Writes the resolved location into the search, then redraws every row.
                search.setOption(SearchOptions.SearchOption.LOCATION, this.location);
                SearchFragment.RowAdapter adapter = owner.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                s3.e_2.O("search");
                throw null;
            }
        }
    }

    @Override
    public final void onFailure() {
        SearchFragment owner = this.fragment;
        int defaultIndex = SearchFragment.DEFAULT_INDEX;
        Objects.requireNonNull(owner);
        FragmentActivity context = owner.getActivity();
        // The fragment must be attached here to get the device position.
        s3.e_2.r(context);
        class CompletionCallback extends s5.c_2 implements r5.a_2 {
            CompletionCallback() {
                super();
            }

            @Override
            public final Object a() {
                GeolocateTask.this.perform();
                return j5.f_2.a;
            }
        }
        CompletionCallback callback = new CompletionCallback();
        Objects.requireNonNull(this.location);

        LatLng position = DeviceLocator.locate(context);
        // Without a position the error is recorded and the callback runs at once on this thread.
        // Otherwise a lookup task resolves the position.
        if (position == null) {
            d6.a_2.a.c();
            this.location.error = "Failed to get geocode from device.";
            callback.a();
        } else {
            LocationLookupTask task = new LocationLookupTask(position, this.location, context, callback);
            (new l5.a_2(task)).start();
        }
    }

    @Override
    public final boolean isSuccessful() {
        // Success means no error text was recorded. The error field must not be null here.
        return this.location.error.length() == 0;
    }
}
