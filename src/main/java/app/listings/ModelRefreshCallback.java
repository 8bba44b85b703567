/*
 * On a spinner selection, starts a new model fetch and refreshes the model row at once, without
 * waiting for the fetch. The row is refreshed again when the fetch succeeds.
 */
package app.listings;

import app.lookup.SearchOptions;
import app.search.rows.SpinnerRow;

public final class ModelRefreshCallback implements SpinnerRow.SelectionListener {
    public final SearchFragment fragment;
    public final SearchFragment.RowAdapter adapter;

    public ModelRefreshCallback(SearchFragment owner, SearchFragment.RowAdapter adapter) {
        this.fragment = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onSelected() {
        SearchFragment owner = this.fragment;
        new ModelFetchTask(owner).fetch();
        this.adapter.refreshRow(SearchOptions.SearchOption.MODEL);
    }
}
