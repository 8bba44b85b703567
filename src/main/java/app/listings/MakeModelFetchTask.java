/*
 * Reloads the makes for the current search on a background ActionThread. When it finishes and the
 * fragment is still attached, it starts a model fetch and refreshes the make and model rows.
 */
package app.listings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import lambda.BaseLambda;
import threads.ActionThread;

import app.lookup.FetchMakesTask;
import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;

public final class MakeModelFetchTask extends SearchFragment.CompletionAction {
    public final SearchFragment fragment;

    public MakeModelFetchTask(SearchFragment fragment) {
        fragment.super("Make & Model Fetch");
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess() {
        SearchFragment frag = this.fragment;
        if (frag.getActivity() != null) {
            SearchFragment owner = this.fragment;
            // Chains a model fetch. That task refreshes the model row again when it succeeds.
            new ModelFetchTask(owner).fetch();
            SearchFragment.RowAdapter adapter = frag.adapter;
            // A missing adapter is skipped, not treated as an error.
            if (adapter != null) {
                adapter.refreshRow(SearchOptions.SearchOption.MAKE);
            }

            adapter = frag.adapter;
            if (adapter != null) {
                adapter.refreshRow(SearchOptions.SearchOption.MODEL);
            }

        }
    }

    @Override
    public final void fetch() {
        final VehicleMetadata metadata = this.fragment.metadata;
        SearchOptions search = this.fragment.search;
        // An uninitialized search throws before any flag is changed or a thread is started.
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
                MakeModelFetchTask.this.perform();
                return Unit.INSTANCE;
            }
        }
        CompletionCallback callback = new CompletionCallback();
        // makesLoaded is cleared before the thread starts, so the makes count as not loaded while
        // the request runs.
        metadata.makesLoaded = false;
        FetchMakesTask task = new FetchMakesTask(metadata, search, callback);
        (new ActionThread(task)).start();
    }

    @Override
    public final boolean isSuccessful() {
        // Success is judged by the overall isLoaded() of the fragment's current metadata, not by
        // the makes flag alone.
        return this.fragment.metadata.isLoaded();
    }
}
