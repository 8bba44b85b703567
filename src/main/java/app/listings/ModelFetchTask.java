/*
 * Reloads the models for the current search on a background ActionThread, then refreshes the model
 * row if the fragment is still attached.
 */
package app.listings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import lambda.BaseLambda;
import threads.ActionThread;

import app.lookup.FetchModelsTask;
import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;

public final class ModelFetchTask extends SearchFragment.CompletionAction {
    public final SearchFragment fragment;

    public ModelFetchTask(SearchFragment fragment) {
        fragment.super("Model Fetch");
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess() {
        SearchFragment frag = this.fragment;
        if (frag.getActivity() != null) {
            SearchFragment.RowAdapter adapter = this.fragment.adapter;
            // Unlike the make task, a missing adapter here throws instead of being skipped.
            Intrinsics.checkNotNull(adapter);
            adapter.refreshRow(SearchOptions.SearchOption.MODEL);
        }
    }

    @Override
    public final void fetch() {
        VehicleMetadata metadata = this.fragment.metadata;
        final SearchOptions search = this.fragment.search;
        // An uninitialized search throws before modelsLoaded is cleared or a thread is started.
        if (search == null) {
            Intrinsics.throwUninitializedPropertyAccessException("search");
            throw null;
        }
        class CompletionCallback extends BaseLambda implements Function0 {
            CompletionCallback() {
                super();
            }

            @Override
            public final Object invoke() {
                ModelFetchTask.this.perform();
                return Unit.INSTANCE;
            }
        }
        CompletionCallback callback = new CompletionCallback();
        // modelsLoaded is cleared first, so the models count as not loaded until the request
        // completes.
        metadata.modelsLoaded = false;
        FetchModelsTask task = new FetchModelsTask(metadata, search, callback);
        (new ActionThread(task)).start();
    }

    @Override
    public final boolean isSuccessful() {
        // Success uses the overall isLoaded() of the fragment's current metadata, not only the
        // models flag.
        return this.fragment.metadata.isLoaded();
    }
}
