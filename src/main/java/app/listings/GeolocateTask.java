/*
 * Fills a LocationInfo from the device position and, on success, stores it as the search's
 * LOCATION option and redraws the form. fetch gets the position on the calling thread. If a
 * position is found, it passes it to a LocationLookupTask on an ActionThread; otherwise it records
 * an error. Both paths end in a callback that calls the inherited perform(). Success means the
 * location's error string is empty.
 */
package app.listings;

import androidx.fragment.app.FragmentActivity;
import model.LatLng;
import location.DeviceLocator;
import app.lookup.LocationInfo;
import app.lookup.LocationLookupTask;
import app.lookup.SearchOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import lambda.BaseLambda;
import logging.AppLog;
import threads.ActionThread;

public final class GeolocateTask extends SearchFragment.CompletionAction {
    public final SearchFragment fragment;
    public final LocationInfo location;

    public GeolocateTask(SearchFragment fragment, LocationInfo location) {
        // Because CompletionAction is an inner class of SearchFragment, its constructor is called
        // through the fragment instance.
        fragment.super("Geolocating");
        this.fragment = fragment;
        this.location = location;
    }

    @Override
    public final void onSuccess() {
        SearchFragment frag = this.fragment;
        // Nothing is updated if the fragment is no longer attached to an activity.
        if (frag.getActivity() != null) {
            SearchFragment owner = this.fragment;
            SearchOptions search = owner.search;
            if (search != null) {
                search.setOption(SearchOptions.SearchOption.LOCATION, this.location);
                SearchFragment.RowAdapter adapter = owner.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // If search was never initialized, this throws an uninitialized-property
                // exception.
                Intrinsics.throwUninitializedPropertyAccessException("search");
                throw null;
            }
        }
    }

    @Override
    public final void fetch() {
        SearchFragment owner = this.fragment;
        FragmentActivity context = owner.getActivity();
        Intrinsics.checkNotNull(context);
        class CompletionCallback extends BaseLambda implements Function0 {
            CompletionCallback() {
                super();
            }

            @Override
            public final Object invoke() {
                GeolocateTask.this.perform();
                return Unit.INSTANCE;
            }
        }
        CompletionCallback callback = new CompletionCallback();

        LatLng position = DeviceLocator.locate(context);
        // Without a position, the error is set and the callback runs right away on this thread
        // instead of on a background one.
        if (position == null) {
            AppLog.dispatcher.error();
            this.location.error = "Failed to get geocode from device.";
            callback.invoke();
        } else {
            LocationLookupTask task = new LocationLookupTask(position, this.location, context, callback);
            (new ActionThread(task)).start();
        }
    }

    @Override
    public final boolean isSuccessful() {
        // error must be non-null here. Any non-empty message, such as the device failure text,
        // counts as failure.
        return this.location.error.length() == 0;
    }
}
