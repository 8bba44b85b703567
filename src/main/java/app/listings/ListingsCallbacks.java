/*
 * Callbacks for resetting the search and for choosing a listing by id.
 */
package app.listings;

public interface ListingsCallbacks {
    void onSearchReset();
    void onListingSelected(String id);
}
