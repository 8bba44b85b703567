/*
 * Runs a search. It saves the current options to preferences, then passes them with the fragment's
 * metadata to the state store.
 */
package app.listings;

import android.view.View;

import app.lookup.SearchOptions;

import kotlin.jvm.internal.Intrinsics;

public final class SearchClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public SearchClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        SearchFragment owner = this.fragment;
        SearchOptions search = owner.search;
        if (search == null) {
            Intrinsics.throwUninitializedPropertyAccessException("search");
            throw null;
        }
        // Options are saved before the result is delivered, so the stored preferences match the
        // search being run.
        search.saveToPrefs();

        SearchResultListener stateStore = owner.stateStore;
        // search is read and null-checked again, and an unset value throws here as it does above.
        SearchOptions currentSearch = owner.search;
        if (currentSearch != null) {
            stateStore.onSearchResult(currentSearch, owner.metadata);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("search");
            throw null;
        }
    }
}
