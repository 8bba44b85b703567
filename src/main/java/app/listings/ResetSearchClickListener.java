/*
 * Confirm handler for the reset dialog. It restores the search options to their defaults and
 * redraws the whole form.
 */
package app.listings;

import android.content.DialogInterface;

import app.lookup.SearchOptions;

import kotlin.jvm.internal.Intrinsics;

public final class ResetSearchClickListener implements DialogInterface.OnClickListener {
    public final SearchFragment fragment;
    public final SearchFragment.RowAdapter adapter;

    public ResetSearchClickListener(SearchFragment owner, SearchFragment.RowAdapter adapter) {
        this.fragment = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface it, int i) {
        SearchFragment frag = fragment;
        SearchFragment.RowAdapter adapter = this.adapter;
        SearchOptions searchOptions = frag.search;
        // search must be initialized before the dialog can be confirmed, or this throws an
        // uninitialized-property exception.
        if (searchOptions == null) {Intrinsics.throwUninitializedPropertyAccessException("search");
            throw null;
        } else {
            searchOptions.resetDefaults();
            // The whole list is redrawn because a reset can change every option row.
            adapter.notifyDataSetChanged();
        }
    }
}
