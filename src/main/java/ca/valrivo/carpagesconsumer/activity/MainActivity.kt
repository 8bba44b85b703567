/*
 * Every screen change goes through show, which replaces the container's fragment and pushes a back
 * stack entry named with the fragment's tag, so the top fragment's tag tells which screen is
 * showing. Search results are shown through a SortSpinnerController built from the search's
 * metadata, and each new sort order replaces the old results. The spinner is hidden when results
 * arrive and shown once onSearchReset comes while results are on top; every back stack change
 * reapplies that rule. VehiclePrefs are loaded in onCreate and saved in onStop.
 */
package ca.valrivo.carpagesconsumer.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.listings.ListingsCallbacks
import app.listings.SearchFragment
import app.listings.SearchResultListener
import app.lookup.SearchOptions
import app.lookup.VehicleMetadata
import app.lookup.VehiclePrefs
import app.lookup.VehicleSummary
import app.ui.SortSpinnerController
import ca.valrivo.carpagesconsumer.R
import ca.valrivo.carpagesconsumer.fragment.ListingsFragment
import ca.valrivo.carpagesconsumer.fragment.VehicleViewFragment

/**
 * The launcher. Search, listings and vehicle screens take turns in one container, and Back pops
 * them. The hidden sort spinner shows only over search results that have rows.
 */
class MainActivity : AppCompatActivity(), SearchResultListener, ListingsCallbacks,
    SortSpinnerController.SortListener {

    private var sortShown = false
    /** What the sort spinner was built from, kept so a recreated activity builds it again. */
    private var sortMetadata: VehicleMetadata? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered first, so fragments restored by super.onCreate are wired too.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is SearchFragment -> fragment.stateStore = this
                is ListingsFragment -> {
                    fragment.resultsPresenter = this
                    fragment.endOfResults = true
                }
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        VehiclePrefs.INSTANCE.load()
        (savedInstanceState?.getSerializable(SORT_METADATA) as VehicleMetadata?)?.let { sorter(it) }
        // Both Back and a new screen change the top tag, so the spinner rule is reapplied after
        // each change.
        supportFragmentManager.addOnBackStackChangedListener { updateSortSpinner() }
        // After recreation the fragment manager restores the back stack itself; adding here as
        // well would stack a second search screen.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, SearchFragment()).commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is stored until a search has produced results, so a fresh start has no spinner
        // to rebuild.
        sortMetadata?.let { outState.putSerializable(SORT_METADATA, it) }
    }

    override fun onStop() {
        super.onStop()
        VehiclePrefs.INSTANCE.save()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Recent and bookmark lists each push their own back stack entry, so Back returns to
            // the screen beneath them.
            R.id.menu_recent -> showListings(VehicleSummary.RecentBatch(), RECENT,
                R.string.no_recent_title, R.string.no_recent_message)
            R.id.menu_bookmarks -> showListings(VehicleSummary.BookmarkBatch(), BOOKMARKS,
                R.string.no_bookmarks_title, R.string.no_bookmarks_message)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onSearchResult(search: SearchOptions, metadata: VehicleMetadata) {
        sortShown = false
        // The controller's starting query is shown through onSortChanged, the same path as a sort
        // the user picks.
        onSortChanged(sorter(metadata).buildQuery())
    }

    private fun sorter(metadata: VehicleMetadata): SortSpinnerController {
        sortMetadata = metadata
        return SortSpinnerController(this, metadata).also { it.listener = this }
    }

    /** The results in the new order replace the old ones on the back stack. */
    override fun onSortChanged(query: VehicleSummary.VehicleBatch) {
        // Pops the search_results entry together with any screen above it, such as an open vehicle
        // view. The pop and the new commit are both queued and run in that order.
        supportFragmentManager.popBackStack(SEARCH_RESULTS, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        showListings(query, SEARCH_RESULTS, R.string.no_results_title, R.string.no_results_message)
    }

    override fun onSearchCleared() {
        // Does nothing unless the search screen is the one showing.
        val fragment = supportFragmentManager.findFragmentById(R.id.container) as? SearchFragment ?: return
        // Clearing LOCATION and then notifying the adapter makes the rows redraw from the cleared
        // search.
        fragment.search.setOption(SearchOptions.SearchOption.LOCATION, null)
        fragment.adapter?.notifyDataSetChanged()
    }

    override fun onSearchReset() {
        // Only a reset while results are on top turns the spinner on; a reset from any other
        // screen leaves sortShown unchanged.
        if (topTag() == SEARCH_RESULTS) sortShown = true
        updateSortSpinner()
    }

    override fun onListingSelected(id: String) {
        show(VehicleViewFragment().apply { vehicleId = id }, VEHICLE)
    }

    private fun showListings(batch: VehicleSummary.VehicleBatch, tag: String,
                             @StringRes title: Int, @StringRes message: Int) {
        val listings = ListingsFragment()
        listings.setFetcher(batch)
        listings.noListingsTitleId = title
        listings.noListingsMessageId = message
        show(listings, tag)
    }

    private fun show(fragment: Fragment, tag: String) {
        // The same string serves as the fragment tag and the back stack name: topTag reads the
        // tag, and popBackStack searches by the name.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, tag)
            .addToBackStack(tag).commit()
    }

    /**
     * Null while the container holds no fragment, which matches no tag.
     */
    private fun topTag() = supportFragmentManager.findFragmentById(R.id.container)?.tag

    private fun updateSortSpinner() {
        findViewById<View>(R.id.hidden_sort_spinner).visibility =
            if (sortShown && topTag() == SEARCH_RESULTS) View.VISIBLE else View.GONE
    }

    companion object {
        const val SEARCH_RESULTS = "search_results"
        const val RECENT = "recent"
        const val BOOKMARKS = "bookmarks"
        const val VEHICLE = "vehicle"
        private const val SORT_METADATA = "sortMetadata"
    }
}
