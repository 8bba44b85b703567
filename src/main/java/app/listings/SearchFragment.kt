/*
 * Shows a vehicle search form as a ListView whose rows each edit part of a SearchOptions object,
 * using VehicleMetadata for their choices. onCreateView binds the list and loading views, restores
 * metadata from saved state, and loads search options from preferences or starts a geolocation
 * lookup. If metadata is already loaded, the list is set up at once; otherwise a metadata fetch
 * runs first. RowAdapter builds its rows in groups through RowBuilder and rebuilds them on every
 * notifyDataSetChanged. CompletionAction switches the loading view between loading and a network
 * error with retry once a fetch ends.
 */
package app.listings

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.lookup.LocationInfo
import app.lookup.SearchOptions
import app.lookup.SearchOptions.SearchOption
import app.lookup.VehicleMetadata
import app.search.rows.CheckBoxRow
import app.search.rows.LocationRow
import app.search.rows.RadioGroupRow
import app.search.rows.RadiusSeekBarRow
import app.search.rows.RangeSeekBarRow
import app.search.rows.ResetButtonRow
import app.search.rows.SearchButtonRow
import app.search.rows.SpinnerRow
import app.search.rows.TextInputRow
import app.search.rows.YearRangeRow
import bindings.SearchBinding
import ca.valrivo.carpagesconsumer.R
import ca.valrivo.carpagesconsumer.widget.LoadingView
import formatting.PriceFormatter
import rowfactory.MakeModelSpinnerRow
import rowfactory.RowFactory
import app.settings.SettingsAdapter.SettingsRow
import saletype.SaleTypeValues
import transmission.TransmissionValues
import units.DistanceFormatter

class SearchFragment : Fragment() {

    /**
     * Stays null until setupListView creates an adapter, so the rebuild in onCreateView does
     * nothing on the first creation.
     */
    @JvmField var adapter: RowAdapter? = null
    /**
     * A fresh SearchOptions is assigned on every onCreateView; onResume saves it, which depends on
     * onCreateView having run first.
     */
    lateinit var search: SearchOptions
    /**
     * Replaced from saved state in onCreateView; its isLoaded flag decides between setting up the
     * list and fetching metadata.
     */
    @JvmField var metadata = VehicleMetadata()
    @JvmField var stateStore: SearchResultListener = DistanceFormatter()
    /**
     * Set in onCreateView and cleared in onDestroyView; refreshRow and setupListView use !! and so
     * must run only while the view exists.
     */
    var binding: SearchBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onResume() {
        // Writes the current options to preferences each time the fragment resumes.
        this.search.saveToPrefs()
        super.onResume()
    }

    /**
     * Adapter positions are indexes into rows, so the order of addRow calls is the order shown on
     * screen.
     */
    class RowBuilder(val rowFactory: RowFactory) {
        val rows = ArrayList<SettingsRow>()
        fun addRow(row: SettingsRow) {
            rows.add(row)
        }
        fun size() = rows.size
        fun rowAt(position: Int) = rows[position]

        // Every group ends with an untitled section header
        fun addGroup(@StringRes stringId: Int?, body: RowBuilder.() -> Unit) {
            // body runs with this builder as its receiver, so its rows are appended before the
            // closing header.
            body()
            val header = rowFactory.sectionHeader(null)
            rows.add(header)
        }
    }

    inner class RowAdapter : BaseAdapter() {
        @JvmField val fragment = this@SearchFragment

        /**
         * Created once per adapter on first use and holds the search and metadata objects current
         * at that moment.
         */
        private val rowFactoryLazy = lazy { RowFactory(search, metadata) }
        /**
         * One builder per adapter; its rowFactory also makes the section headers.
         */
        private val groupsLazy = lazy { RowBuilder(rowFactoryOf(this)) }

        fun groups(): RowBuilder = groupsLazy.value

        init {
            // Rows exist before the ListView first asks for a count. Because buildRows asserts
            // loaded metadata, an adapter must only be constructed after metadata has loaded.
            buildRows()
        }

        /**
         * Returns null past the end instead of throwing.
         */
        fun rowAt(position: Int): SettingsRow? {
            val builder: RowBuilder = groups()
            return if (position < builder.size()) builder.rowAt(position) else null
        }

        private fun rowFactoryOf(adapter: RowAdapter) = adapter.rowFactoryLazy.value

        /**
         * Only on-screen positions are scanned. Example: with positions 3 to 8 visible and the
         * matching row at 5, child 5 - 3 = 2 is rebound.
         */
        fun refreshRow(option: SearchOption) {
            // Only update the view if it's currently visible
            val listView = binding!!.listview
            val first = listView.firstVisiblePosition
            val last = listView.lastVisiblePosition
            for (pos in first..last) {
                val row: SettingsRow = groups().rowAt(pos)
                if (row.getOption() != option) continue
                val child = listView.getChildAt(pos - first)
                // The on-screen child is passed as convertView, so nothing is inflated and the row
                // binds into that existing view.
                getView(pos, child, listView)
                // Stops at the first match, so only one row per option is refreshed.
                break
            }
        }

        fun buildRows() {
            // While the fragment is not attached, the current rows stay untouched.
            if (! this@SearchFragment.isAdded) return
            if (!metadata.isLoaded) throw AssertionError("Metadata hasn't loaded!")
            // Clearing first keeps repeated rebuilds from duplicating rows.
            groups().rows.clear()
            this.groups().addGroup(null) {

                this.addRow(YearRangeRow(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata))

                this.addRow(SpinnerRow(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata, SearchOption.CATEGORY,
                        R.string.search_row_category).apply {
                    this.callback = MakeModelRefreshCallback(this@SearchFragment, this@RowAdapter)
                })

                // The !! is reached only after the isAdded check above.
                this.addRow(MakeModelSpinnerRow(
                        this@SearchFragment.activity!!,
                        rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata,
                        SearchOption.MAKE
                        ).apply {
                    this.callback = ModelRefreshCallback(this@SearchFragment, this@RowAdapter)
                })

                this.addRow(SpinnerRow(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata, SearchOption.MODEL,
                        R.string.search_row_model))

                this.addRow(RadioGroupRow<SearchOptions.SaleType>(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata, SearchOption.SALE_TYPE,
                        R.string.search_row_sale_type).apply {
                    this.valueOptions = SaleTypeValues()
                })

            }

            this.groups().addGroup(R.string.search_section_price_mileage) {
                (rowFactoryOf(this@RowAdapter)).let { rf ->
                    this.addRow(RangeSeekBarRow(
                            rf.search, rf.metadata, SearchOption.PRICE_MIN, SearchOption.PRICE_MAX, R.string.search_row_price
                    ).apply { formatter = PriceFormatter() })
                }
                (rowFactoryOf(this@RowAdapter)).let { rf ->
                    this.addRow(RangeSeekBarRow(
                            rf.search, rf.metadata, SearchOption.MILEAGE_MIN, SearchOption.MILEAGE_MAX, R.string.search_row_mileage
                    ).apply { formatter = DistanceFormatter() })
                }

            }

            this.groups().addGroup(R.string.search_section_engine_drive) {

                this.addRow(SpinnerRow(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata, SearchOption.DRIVE_TYPE, R.string.search_row_drive_type))

                this.addRow(RadioGroupRow<SearchOptions.TransmissionType>(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata, SearchOption.TRANSMISSION, R.string.search_row_transmission).apply {
                    this.valueOptions = TransmissionValues()
                })

            }

            this.groups().addGroup(R.string.search_section_location) {

                this.rows.add(LocationRow(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata))

                // The radius row exists only while a location is set, so the row count changes
                // when a rebuild follows a location change.
                if (search.hasLocation()) {
                    this.rows.add(RadiusSeekBarRow(rowFactoryOf(this@RowAdapter).search,
                            rowFactoryOf(this@RowAdapter).metadata, SearchOption.LOCATION_RADIUS).apply { valueFormat = "%d kilometers" })
                }
            }

            this.groups().addGroup(R.string.search_section_sort_filtering) {

                this.addRow(SpinnerRow(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata, SearchOption.SORT, R.string.search_row_sort))

                this.addRow(CheckBoxRow(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata, SearchOption.PRICES_ONLY, R.string.search_row_prices_only))

                this.addRow(CheckBoxRow(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata, SearchOption.PHOTOS_ONLY, R.string.search_row_photos_only))

            }

            // Adds a row followed by an untitled header without using addGroup, which has the same
            // effect as a group.
            this.groups().apply {

                this.rows.add(TextInputRow(rowFactoryOf(this@RowAdapter).search,
                        rowFactoryOf(this@RowAdapter).metadata, SearchOption.KEYWORD))

                this.rows.add(this.rowFactory.sectionHeader(null))

            }

            this.groups().addGroup(null) {

                // These rows read the fragment's current search and metadata fields rather than
                // the factory's.
                this.addRow(ResetButtonRow(search, metadata).apply {
                    clickListener = ActionClickListener(this@RowAdapter, 0) })

                this.addRow(SearchButtonRow(search, metadata).apply {
                    clickListener = SearchClickListener(this@SearchFragment) })

            }
            // Without a location the total is 6 + 3 + 3 + 2 + 4 + 2 + 3 = 23 rows, headers
            // included; with one it is 24.
            Log.i("[ Autolane ]", "--- configuring row list done size( ${groups().size()} )")
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // ListView hands back a convertView of the same view type, so the row's own layout can
            // be reused.
            val rowView = convertView ?: inflater.inflate(rowAt(position)!!.getLayoutId(), parent, false)
            // Unlike rowAt, groups().rowAt throws for a position out of range.
            return groups().rowAt(position).bindView(rowView)
        }

        override fun areAllItemsEnabled() = false

        override fun getCount() = groups().size()

        override fun getItem(position: Int) = rowAt(position)

        /**
         * Because ids are positions, they shift whenever the radius row appears or disappears.
         */
        override fun getItemId(position: Int) = position.toLong()    // We assume that every row's id is its position

        /**
         * Each row's view type must fall between 0 and 12 to match getViewTypeCount.
         */
        override fun getItemViewType(position: Int) = rowAt(position)!!.getViewType()

        override fun getViewTypeCount() = 13

        /**
         * Only location rows respond to the list's item click; other rows handle their own input.
         */
        override fun isEnabled(position: Int) = rowAt(position) is LocationRow

        override fun notifyDataSetChanged() {
            // Rows are rebuilt before notifying, so the ListView reads the new count and views.
            buildRows()
            super.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)

        // The id of the first view that could not be bound
        var missingId = R.id.listview
        val listview = ViewBindings.findChildViewById<ListView>(view, R.id.listview)
        if (listview != null) {
            // Updated before each lookup so the exception names the first view that was not found.
            missingId = R.id.loadingview
            val loadingview = ViewBindings.findChildViewById<LoadingView>(view, R.id.loadingview)
            if (loadingview != null) {
                this.binding = SearchBinding(view as FrameLayout, listview, loadingview)

                if (savedInstanceState != null) {

                    // Reads back the metadata written by onSaveInstanceState, so a recreated view
                    // may skip the fetch.
                    metadata = savedInstanceState.getSerializable("metadataSerialized") as VehicleMetadata
                }

                search = SearchOptions()

                // Saved parameters take priority; only when there are none does a geolocation
                // lookup start.
                if (search.prefs.contains("SEARCH_PARAMS")) {

                    search.loadFromPrefs()

                } else {

                    GeolocateTask(this, LocationInfo()).fetch()
                }

                // Rebuild the rows of an existing adapter
                if (metadata.isLoaded) {
                    // When the view is recreated, an adapter from an earlier view rebuilds its
                    // rows from loaded metadata.
                    adapter?.notifyDataSetChanged()
                }

                if (metadata.isLoaded) {
                    // Safe to build the adapter here because its init requires loaded metadata;
                    // otherwise MetadataFetchTask runs first.
                    setupListView()
                } else {
                    MetadataFetchTask(this).fetch()
                }

                return view
            }
        }
        // Reached when either required view is missing from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Subclasses supply fetch, isSuccessful and onSuccess, and perform is run once a fetch has
     * finished.
     */
    abstract inner class CompletionAction(val title: String) {

        fun perform() {

            Log.i("[ Autolane ]", "--- completion action( $title ), wasSuccessful( ${isSuccessful()} )")
            // If the view has already been destroyed, perform only logs.
            this@SearchFragment.binding?.apply {
                if (isSuccessful()) {
                    // onSuccess runs before the loading view changes.
                    onSuccess()
                    loadingview.showLoading()
                } else {
                    // A failure keeps the list behind the error until a retry succeeds.
                    loadingview.showNetworkError()
                    // Retry hides the loading view, then fetches again.
                    loadingview.showRetry() {
                        loadingview.hideLoading()
                        fetch()
                    }
                }
            }
        }

        abstract fun onSuccess()
        abstract fun fetch()
        abstract fun isSuccessful(): Boolean
    }

    fun setupListView() {

        Log.i("[ Autolane ]", "--- Setting up list view")

        // Each call creates a new adapter whose rows are built in its init, replacing any earlier
        // adapter.
        adapter = RowAdapter()
        binding!!.listview.adapter = adapter
        binding!!.listview.onItemClickListener = ItemClickHandler(this, 0)
        // This is started only after the list has an adapter, so the fetch result has rows to
        // update.
        MakeModelFetchTask(this).fetch()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the key that onCreateView reads back.
        outState.putSerializable("metadataSerialized", metadata)
    }
}
