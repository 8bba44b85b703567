/*
 * On a spinner selection, starts a new make fetch and refreshes the make and model rows at once.
 * It does not wait for the fetch, and the rows are refreshed again when the fetch succeeds.
 */
package app.listings;

import app.lookup.SearchOptions;
import app.search.rows.SpinnerRow;

public final class MakeModelRefreshCallback implements SpinnerRow.SelectionListener {
    public final SearchFragment fragment;
    public final SearchFragment.RowAdapter adapter;

    public MakeModelRefreshCallback(SearchFragment owner, SearchFragment.RowAdapter adapter) {
        this.fragment = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onSelected() {
        SearchFragment owner = this.fragment;
        new MakeModelFetchTask(owner).fetch();
        SearchFragment.RowAdapter rowAdapter = this.adapter;
        rowAdapter.refreshRow(SearchOptions.SearchOption.MAKE);
        rowAdapter.refreshRow(SearchOptions.SearchOption.MODEL);
    }
}
