/*
 * Loads vehicle metadata on a background ActionThread. When done, it rebuilds the search form's
 * list, but only if the fragment is still attached and still holds the same metadata object this
 * task loaded.
 */
package app.listings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import lambda.BaseLambda;
import threads.ActionThread;

import app.lookup.FetchMetadataTask;
import app.lookup.VehicleMetadata;

public final class MetadataFetchTask extends SearchFragment.CompletionAction {
    public final SearchFragment fragment;
    public final VehicleMetadata metadata;

    public MetadataFetchTask(SearchFragment fragment) {
        fragment.super("Request Metadata");
        this.fragment = fragment;
        // The metadata object is captured at construction so onSuccess can tell whether the
        // fragment has replaced it since. If it has, the finished fetch leaves the list alone.
        this.metadata = this.fragment.metadata;
    }

    @Override
    public final void onSuccess() {
        SearchFragment frag = this.fragment;
        if (frag.getActivity() != null) {
            VehicleMetadata requested = this.metadata;
            // Only rebuild the list if the fragment still holds the metadata this task fetched
            if (requested == this.fragment.metadata) {
                this.fragment.setupListView();
            }

        }
    }

    @Override
    public final void fetch() {
        final VehicleMetadata requested = this.metadata;
        class CompletionCallback extends BaseLambda implements Function0 {
            CompletionCallback() {super();}

            @Override
            public final Object invoke() {
                MetadataFetchTask.this.perform();
                return Unit.INSTANCE;
            }
        }
        CompletionCallback callback = new CompletionCallback();
        // Clearing metadataLoaded first marks this object as not loaded while the request runs.
        requested.metadataLoaded = false;
        FetchMetadataTask task = new FetchMetadataTask(requested, callback);
        (new ActionThread(task)).start();
    }

    @Override
    public final boolean isSuccessful() {
        // Success is checked on the captured object, not on whatever the fragment holds now.
        return this.metadata.isLoaded();
    }
}
