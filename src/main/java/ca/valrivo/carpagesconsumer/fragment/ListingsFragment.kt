/*
 * Shows a car search's results from a VehicleBatch and pages through them as the user scrolls.
 * startFetch starts a BatchLoaderThread whose listener calls updateListings, which shows an error
 * with retry, an empty status, or builds or refreshes a ListingsAdapter. The adapter keeps its own
 * copy of the batch's vehicles, and when RecyclerView asks for the view type of the loading footer
 * it calls startFetch again for the next batch. The batch's cancelled, loading and error fields
 * are read and written under the batch's own lock, and its vehicles list under that list's lock.
 * Outside a restore, setFetcher must run before onActivityCreated, because startFetch dereferences
 * the batch with !!.
 */
package ca.valrivo.carpagesconsumer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ca.valrivo.carpagesconsumer.R
import ca.valrivo.carpagesconsumer.databinding.ListingsViewBinding
import app.listings.ClickDispatcher
import app.listings.ListingsCallbacks
import app.listings.RefreshCallback
import app.lookup.BatchLoaderThread
import app.lookup.VehicleSummary
import app.lookup.VehicleSummary.VehicleBatch
import app.ui.ListingViewHolder
import java.lang.ref.WeakReference

/**
 * Container for a listings screen: a loading view and a recycler view that contains the listing
 * rows if there are a > 0 amount of listings in the search.
 *
 */
class ListingsFragment : Fragment() {

    /**
     * Set through setFetcher or restored from saved state; startFetch and updateListings throw if
     * it is still null.
     */
    private var fetcher: VehicleBatch? = null
    private var adapter: ListingsAdapter? = null
    /**
     * Gets onSearchReset each time updateListings builds a new adapter.
     */
    @JvmField var resultsPresenter: ListingsCallbacks? = null

    /**
     * -1 means unset; the custom empty-state text is applied only when both ids are set.
     */
    var noListingsTitleId = -1
    var noListingsMessageId = -1

    /**
     * Copied into the adapter only when the adapter is built, so later changes don't reach an
     * existing adapter.
     */
    var endOfResults = false

    private var binding: ListingsViewBinding? = null

    override fun onDestroyView(){
        super.onDestroyView()
        binding = null
        // The next view gets a new RecyclerView, so the adapter is built again for it.
        adapter = null
    }

    /**
     * The batch is flagged cancelled and idle under its lock before it is serialized, so the
     * restored copy has loading false and startFetch can load again.
     */
    override fun onSaveInstanceState(outState : Bundle) {
        fetcher?.let {
            synchronized(it){
                it.cancelled = true
                it.loading = false
            }
            outState.putSerializable(LISTINGS_STATE_TAG, it)
        }

        outState.putInt(NO_LISTINGS_TITLE, noListingsTitleId)
        outState.putInt(NO_LISTINGS_MESSAGE, noListingsMessageId)
    }

    /**
     * Begin fetching a groups of listings
     */
    fun startFetch(){
        // Throws here if no batch was set or restored.
        val fetcher = this.fetcher!!

        // The check is repeated under the lock so the test of loading and the set to true happen
        // together; the adapter can call this several times during layout, and only one loader
        // thread is started.
        if (fetcher.hasMoreBatches()) {
            synchronized(fetcher) {
                if (!fetcher.hasMoreBatches() || fetcher.loading) {
                    return
                }

                fetcher.cancelled = false
                fetcher.loading = true

                // The loader calls this listener, which redraws from whatever the batch now holds.
                val listener = { updateListings() }

                val loader = BatchLoaderThread(fetcher, listener)
                loader.start()
            }
        } else {
            // With no batches left, nothing is fetched and the screen is only redrawn from the
            // data already loaded.
            updateListings()
        }
    }

    /**
     * Puts the loading view back into its loading state and fetches the next listings.
     */
    fun refresh() {
        // A retry click can arrive when there is no view, before onCreateView or after
        // onDestroyView.
        if (view == null) {
            return
        }

        // hideLoading queues the return to the progress state before the fetch begins.
        binding!!.loadingview.hideLoading()
        startFetch()
    }

    /**
     * The replaced batch is flagged cancelled and idle under its own lock before the reference
     * switches to the new one.
     */
    fun setFetcher(newFetcher: VehicleBatch){
        if (this.fetcher != null){
            val fetcher = this.fetcher!!
            synchronized(fetcher){
                fetcher.cancelled = true
                fetcher.loading = false
            }
        }
        this.fetcher = newFetcher
    }

    fun updateListings(){
        // The loader's listener can fire after the view is destroyed, so a missing view ends the
        // redraw here.
        if (view == null) {
            return
        }

        val binding = binding!!
        val fetcher = this.fetcher!!

        // Read under the same lock that startFetch uses; an error takes priority over any vehicles
        // already loaded.
        val hasError = synchronized(fetcher){ fetcher.error != null }
        if (hasError){
            binding.loadingview.showNetworkError()
            binding.loadingview.showRetry(RefreshCallback(this))
            return
        }

        val hasVehicles = synchronized(fetcher.vehicles) { fetcher.vehicles.size > 0 }
        if (hasVehicles) {
            // The first non-empty result builds the adapter and sets up the list, and showLoading
            // fades the loading view out. Because onDestroyView clears the adapter, a recreated
            // view goes through this branch again.
            if (adapter == null) {
                resultsPresenter?.onSearchReset()

                val adapter = ListingsAdapter(fetcher, WeakReference(this))
                adapter.showEndOfResults = endOfResults
                this.adapter = adapter
                binding.recyclerview.setHasFixedSize(true)
                binding.recyclerview.layoutManager = LinearLayoutManager(requireContext())

                binding.recyclerview.adapter = adapter

                binding.loadingview.showLoading()
            } else {
                // Every vehicle is copied again, and the whole list is then rebound.
                adapter!!.reloadItems()
                adapter!!.notifyDataSetChanged()
            }
        } else {
            // With either id unset, the loading view keeps the status text it already had.
            if (noListingsTitleId != -1 && noListingsMessageId != -1) {
                binding.loadingview.setStatusText(noListingsTitleId, noListingsMessageId)
            }
            binding.loadingview.showEmptyStatus()
        }
    }

    /**
     * On restore, the saved ids and batch are put back and the screen is redrawn without a new
     * fetch. On a fresh start, fetching begins.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) {
            noListingsTitleId = savedInstanceState.getInt(NO_LISTINGS_TITLE)
            noListingsMessageId = savedInstanceState.getInt(NO_LISTINGS_MESSAGE)

            val serializedFetcher = savedInstanceState.getSerializable(LISTINGS_STATE_TAG)
            setFetcher(serializedFetcher as VehicleBatch)

            if (this.fetcher == null) {
                throw AssertionError("Null fetcher while loading from saved state.")
            }

            updateListings()
        } else {
            startFetch()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The view isn't attached here; the fragment manager adds it to the container.
        val binding = ListingsViewBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    companion object {
        private const val LISTINGS_STATE_TAG = "listingsSerialized"
        private const val NO_LISTINGS_TITLE = "noListingsTitleId"
        private const val NO_LISTINGS_MESSAGE = "noListingsMessageId"
    }

    class ListingsAdapter(
        private val fetcher: VehicleBatch,
        @JvmField val fragmentRef: WeakReference<ListingsFragment>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The adapter's own copy of the vehicles, which reloadItems refills; rows bind from this
         * list, not from the batch.
         */
        private val listings = ArrayList<VehicleSummary>()

        var showEndOfResults = false

        init {
            reloadItems()
        }

        /**
         * For example, 20 listings with more batches left give 21 rows (a loading footer). With no
         * batches left, they give 21 if showEndOfResults is true and 20 if it is false. No
         * listings give 0, even if more batches remain.
         */
        override fun getItemCount(): Int {
            if (listings.size == 0) {
                return 0
            }

            val lastIndex = if (fetcher.hasMoreBatches() || showEndOfResults) {
                1
            } else {
                0
            }
            return listings.size + lastIndex
        }


        /**
         * Asking for the last position's type is what triggers the next page: with more batches
         * left and none loading, it starts a fetch and returns the footer type.
         */
        override fun getItemViewType(position: Int): Int {
            val lastItem = position == itemCount - 1
            if (lastItem) {
                // check if we have more results to fetch
                if (fetcher.hasMoreBatches()) {
                    // we do have more results so a loading view for the next set of results
                    val isLoading = synchronized(fetcher) { fetcher.loading }

                    if (!isLoading) {
                        // The weak reference lets the fragment be collected while the adapter
                        // lives on; when it is gone, no fetch starts.
                        fragmentRef.get()?.startFetch()
                    }

                    return VIEW_TYPE_LOADING
                }
                else if (showEndOfResults) {
                    return VIEW_TYPE_END_OF_RESULTS
                }
            }

            return VIEW_TYPE_LISTING
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Footer holders have nothing to bind.
            if (holder !is ListingViewHolder) {
                return
            }

            val listing = listings[position]

            val url: String?

            url = if (listing.thumbnailUrl.isNotEmpty()) {
                // The thumbnail URL is used as a format pattern, and "md" fills its placeholder.
                // An empty URL gives null.
                String.format(listing.thumbnailUrl, "md")
            }
            else {
                null
            }

            holder.thumbnail.setImageUrl(url)
            // show the sold ribbon if this car has been marked as sold
            holder.soldRibbon.visibility = if (listing.sold) {
                View.VISIBLE
            }
            else {
                View.INVISIBLE
            }

            holder.title.text = "${listing.year} ${listing.makeName} ${listing.modelName}"
            holder.trim.text = listing.trimName
            // The sale price is shown in place of the regular price whenever it is non-empty.
            holder.price.text = if (listing.salePrice.isNotEmpty()) {
                listing.salePrice
            } else {
                listing.price
            }

            // The amount and the unit are joined with no space between them.
            holder.mileage.text = "${listing.odometerAmount}${listing.odometerUnit}"
            holder.location.text = listing.location
            // A new listener is set on each bind because holders are recycled for other listings.
            holder.itemView.setOnClickListener(
                ClickDispatcher(
                    this,
                    listing,
                    0
                )
            )
        }

        /**
         * Clears the list of listings and reloads them from the fetcher. This is done when there are 
         * new listings that cause a change in the dataset of the recyclerview adapter.
         */
        fun reloadItems() {
            // clear the old listings and populate the list with the items in the batch
            listings.clear()

            // The size is read under the vehicles lock, and each vehicle is then taken by index
            // through getVehicle.
            val size = synchronized(fetcher.vehicles) { fetcher.vehicles.size }
            for (idx in 0 until size) {
                listings.add(fetcher.getVehicle(idx))
            }
        }

        /**
         * viewType is one of the three values that getItemViewType returns; any other value
         * throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)

            return when (viewType) {
                VIEW_TYPE_LISTING -> {
                    val view = inflater.inflate(R.layout.listing_row, parent, false)
                    ListingViewHolder(view)
                }
                VIEW_TYPE_LOADING -> {
                    val view = inflater.inflate(R.layout.footer_loading, parent, false)
                    LoadingFooterViewHolder(view)
                }
                VIEW_TYPE_END_OF_RESULTS -> {
                    val view = inflater.inflate(R.layout.small_italic_text, parent, false)
                    EndOfResultsViewHolder(view)
                }
                else -> {
                    throw AssertionError("Unexpected view type: " + viewType)
                }
            }
        }

        companion object {
            private const val VIEW_TYPE_LOADING = 1
            private const val VIEW_TYPE_END_OF_RESULTS = 2
            private const val VIEW_TYPE_LISTING = 3
        }

    }

    /**
     * Holds the loading footer row, which needs no data.
     */
    class LoadingFooterViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * The root of the inflated layout must be a TextView, or the cast throws.
     */
    class EndOfResultsViewHolder(v: View): RecyclerView.ViewHolder(v) {
        init {
            (v as TextView).text = "End of results"
        }
    }

}
