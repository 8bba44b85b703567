/*
 * Shows one vehicle's details as a scrolling list with a contact bar at the bottom. onCreateView
 * binds the required child views and wires list clicks and a scroll listener that can reveal the
 * action bar. onActivityCreated sets up the bottom bar on phones, then either restores a saved
 * vehicle or starts a fetch with loadVehicle. When the fetch completes, showVehicle builds a
 * VehicleRowAdapter if it succeeded and offers a retry if not. The adapter turns the vehicle's
 * fields into an ordered list of RowType rows, and its header row hosts a ViewPager2 of photos fed
 * by PhotoPagerAdapter, starting at the adapter's photoPosition, which survives a restore through
 * the saved state.
 */
package ca.valrivo.carpagesconsumer.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2

import ca.valrivo.carpagesconsumer.R
import ca.valrivo.carpagesconsumer.widget.LoadingView
import ca.valrivo.carpagesconsumer.widget.NetworkImageView
import ca.valrivo.carpagesconsumer.widget.RatioRelativeLayout
import ca.valrivo.carpagesconsumer.widget.StackView
import ca.valrivo.carpagesconsumer.widget.ViewPagerIndicator

import databinding.VehicleViewBinding
import app.listings.ItemClickHandler
import app.listings.ParentInterceptTouchListener
import app.listings.VehicleActionClickListener
import app.lookup.VehicleDetailParser
import app.lookup.VehicleDetails
import app.lookup.VehiclePrefs
import app.ui.SwipeImageListener
import widgets.IconDrawable
import widgets.PhotoSlideView

class VehicleViewFragment : Fragment() {

  companion object {
    /**
     * Compared with firstVisibleItem in onScroll; position 0 is always the HEADER row, since the
     * adapter adds it first.
     */
    val DEFAULT_POSITION = 0

    /** A tablet: the smallest screen width is 600dp or more. */
    fun isTablet(context: Context?): Boolean = (context?.resources?.configuration?.smallestScreenWidthDp ?: 0) >= 600

    /**
     * Reads whether the bar is showing now and passes the opposite to setActionBarShown; with no
     * activity or no support action bar, nothing happens.
     */
    @JvmStatic fun toggleActionBar(fragment: VehicleViewFragment) {
      (fragment.activity as AppCompatActivity?)?.getSupportActionBar()?.run {
        fragment.setActionBarShown(!isShowing())
      }
    }
  }

  /**
   * Empty until set or restored; onActivityCreated compares it with the saved id to decide whether
   * saved data belongs to this fragment.
   */
  var vehicleId = ""
  /**
   * Handed to VehicleDetailParser in loadVehicle; its fetchSucceeded flag decides what showVehicle
   * shows and whether anything is saved.
   */
  @JvmField var vehicle = VehicleDetails()
  /**
   * Non-null only between onCreateView and onDestroyView; the fetch callback checks it before
   * touching views.
   */
  var binding: VehicleViewBinding? = null
  /**
   * Stays null until showVehicle runs with a successful fetch.
   */
  @JvmField var listAdapter: VehicleRowAdapter? = null

  override fun onDestroyView() {

    super.onDestroyView()
    // With binding null, a fetch that completes later skips showVehicle instead of touching a
    // destroyed view hierarchy.
    binding = null
  }

  override fun onSaveInstanceState(outState: Bundle) {

    // A vehicle that failed or is still loading is not saved, so a restore finds no id and falls
    // back to loadVehicle.
    if (!vehicle.fetchSucceeded) return

    outState.putString("vehicleId", vehicleId)
    outState.putSerializable("vehicleSerialization", vehicle)

    listAdapter?.let {

      // The current photo index; onActivityCreated copies it back into the rebuilt adapter.
      it.photoPosition.let {
        outState.putInt("photoviewer_page", it)
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

    val view = inflater.inflate(R.layout.vehicle_view, container, false)

    // each required child view is looked up in turn; the first missing one is reported
    var missingId = R.id.bar_call
    val barCall = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bar_call)
    if (barCall != null) {
      missingId = R.id.bar_email
      val barEmail = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bar_email)
      if (barEmail != null) {
        missingId = R.id.bar_map
        val barMap = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.bar_map)
        if (barMap != null) {
          missingId = R.id.bottom_bar
          val bottomBar = ViewBindings.findChildViewById<LinearLayout>(view, R.id.bottom_bar)
          if (bottomBar != null) {
            missingId = R.id.listview
            val listview = ViewBindings.findChildViewById<ListView>(view, R.id.listview)
            if (listview != null) {
              missingId = R.id.loadingview
              val loadingview = ViewBindings.findChildViewById<LoadingView>(view, R.id.loadingview)
              if (loadingview != null) {

                // Built only after all six lookups succeed, so every field of the binding is
                // non-null.
                binding = VehicleViewBinding(view as FrameLayout, barCall, barEmail, barMap, bottomBar, listview, loadingview)

                listview.onItemClickListener = ItemClickHandler(this@VehicleViewFragment, 1)

                binding!!.listview.setOnScrollListener(object : AbsListView.OnScrollListener {

                  override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                    // do nothing
                  }

                  override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                    // Top edge in pixels of the first visible child, or 0 when the list has no
                    // children yet.
                    val firstTop = binding!!.listview.getChildAt(0)?.run { top } ?: 0

                    // Shows the bar once the header is scrolled away: either a later row is first,
                    // or the first row's top is more than one list height above. With height 800
                    // and top −900, the bar is shown. This listener only ever shows the bar, never
                    // hides it.
                    if (firstVisibleItem > DEFAULT_POSITION || firstTop < -binding!!.listview.height) {
                      this@VehicleViewFragment.setActionBarShown(true)
                    }
                  }
                })

                return binding!!.root
              }
            }
          }
        }
      }
    }

    // Reached only when a lookup failed; missingId then holds the ID of that failed lookup.
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {

    super.onActivityCreated(savedInstanceState)

    // Tablets hide the bottom bar; phones show it and get three buttons.
    binding!!.bottomBar.let { bar ->

      if (isTablet(context)) {
        bar.visibility = View.GONE
      } else {
        bar.visibility = View.VISIBLE
        setupBarButton(binding!!.barCall, "\uE008")  // icomoon font - phone
        setupBarButton(binding!!.barMap, "\uE005")
        setupBarButton(binding!!.barEmail, "\uE009")
      }
    }

    // figure out if we're restoring state or should be loading and not restoring
    if (savedInstanceState != null)
      // Restoring is tried only when the bundle carries a vehicle id, which onSaveInstanceState
      // writes only after a successful fetch.
      savedInstanceState.getString("vehicleId")?.run {

        // Saved data is used when this fragment has no id yet or the same id; a different id falls
        // through to a fresh loadVehicle.
        if (vehicleId.isEmpty() || vehicleId == this) {

          vehicleId = this

          // The id and the serialized vehicle are always saved together, so the non-null assertion
          // holds for bundles written by onSaveInstanceState.
          vehicle = savedInstanceState.getSerializable("vehicleSerialization")!! as VehicleDetails

          showVehicle()

          // listAdapter exists here only if showVehicle built it, which requires the restored
          // vehicle's fetchSucceeded.
          listAdapter?.run {
            photoPosition = savedInstanceState.getInt("photoviewer_page")
          }

          // Skips loadVehicle, so a restored vehicle is not fetched again.
          return
        }
      }

    // Reached on a fresh start, without a saved id, or when the saved id belongs to another
    // vehicle.
    loadVehicle()
  }

  fun loadVehicle() {

    binding!!.loadingview.hideLoading()

    vehicle.loading = true

    // The parser invokes showVehicle when the fetch completes. vehicle.fetchSucceeded then decides
    // between showing the list and offering a retry. Once the view is destroyed, binding is null
    // and nothing is shown.
    with(VehicleDetails.ItemFetchTask(vehicleId, VehicleDetailParser(vehicle) {

      if (binding != null) showVehicle()
    })) {
      // Starts the fetch; showVehicle is not called here but from the parser's completion
      // callback.
      execute()
    }
  }

  fun showVehicle() {

    // On success the list is rebuilt from the current vehicle; on failure the loading view shows
    // an error with a retry.
    if (vehicle.fetchSucceeded) {

      // A new adapter each time, whose rows are fixed from the vehicle's fields at construction.
      listAdapter = VehicleRowAdapter(vehicle).also {
        binding!!.listview.adapter = it
      }

      binding!!.loadingview.showLoading()

      // Runs on every successful show, including after a restore.
      VehiclePrefs.recents.add(vehicle.itemId)

    } else {

      binding!!.loadingview.showNetworkError()

      // Retry repeats the whole cycle: loadVehicle, fetch, then showVehicle again.
      binding!!.loadingview.showRetry {
        loadVehicle()
      }
    }
  }

  /**
   * Does nothing when there is no activity or it has no support action bar.
   */
  fun setActionBarShown(visible: Boolean) {

    (activity as AppCompatActivity?)?.supportActionBar?.run {

      if (visible) show() else hide()
    }
  }

  /**
   * Expects the first child of viewGroup to be a TextView; the icon is drawn to the left of its
   * text, and clicks on the whole group go to VehicleActionClickListener.
   */
  fun setupBarButton(viewGroup: ViewGroup, iconId: String) {

    viewGroup.setOnClickListener(VehicleActionClickListener(this@VehicleViewFragment))

    // Throws if the fragment is not attached; it is called from onActivityCreated, where an
    // activity exists.
    val ctx = requireActivity()

    val image = IconDrawable(ctx)

    image.run {
      text = iconId
      setup()
      // 24sp converted to pixels; with a scaled density of 2 the icon text is 48px.
      setRawTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, resources.displayMetrics))
      tint = ColorStateList.valueOf(Color.WHITE)
      applyStateColors(state)
      setTypeface(Typeface.createFromAsset(ctx.assets, "fonts/icomoon.ttf"), 0)
    }

    (viewGroup.getChildAt(0) as TextView).setCompoundDrawablesWithIntrinsicBounds(image, null, null, null)
  }

  /**
   * Declaration order is not display order; the adapter's init decides the order of rows.
   */
  enum class RowType {
    HEADER,
    SPECIFICATIONS_HEADER,
    SPECIFICATIONS,
    COMMENTS_HEADER,
    COMMENTS,
    FEATURES_HEADER,
    FEATURES,
    CERTIFICATION_HEADER,
    CERTIFICATION,
    CONTACT_HEADER,
    CONTACT_TITLE,
    CONTACT_CALL,
    CONTACT_MAP,
    CONTACT_MESSAGE,
  }

  class PhotoViewHolder(val context: Context, val container: PhotoSlideView) : RecyclerView.ViewHolder(container.rootView)

  /**
   * Adapter for the details ListView; it reads the vehicle it was built with and the fragment
   * through the inner class.
   */
  inner class VehicleRowAdapter(val vehicle: VehicleDetails) : BaseAdapter() {

    /**
     * Page the photo pager starts on when a header row is first bound; saved and restored by the
     * fragment.
     */
    @JvmField var photoPosition: Int = 0

    val rows: MutableList<RowType> = ArrayList()

    /**
     * Fixed order: header, contact block, specifications, then optional certification, features
     * and comments. A vehicle with a phone, no address, not certified, features and no comments
     * gives 9 rows: HEADER, CONTACT_HEADER, CONTACT_TITLE, CONTACT_CALL, CONTACT_MESSAGE,
     * SPECIFICATIONS_HEADER, SPECIFICATIONS, FEATURES_HEADER, FEATURES.
     */
    init {

      rows.run {

        add(RowType.HEADER)

        add(RowType.CONTACT_HEADER)
        add(RowType.CONTACT_TITLE)

        if (vehicle.vendorPhone.length > 0)
          add(RowType.CONTACT_CALL)

        if (vehicle.address.length > 0)
          add(RowType.CONTACT_MAP)

        add(RowType.CONTACT_MESSAGE)

        add(RowType.SPECIFICATIONS_HEADER)
        add(RowType.SPECIFICATIONS)

        // The certification section needs both the certified flag and a non-empty name.
        if (vehicle.certified
            && vehicle.certificationName.length > 0) {
          add(RowType.CERTIFICATION_HEADER)
          add(RowType.CERTIFICATION)
        }

        if (vehicle.features.length > 0) {
          add(RowType.FEATURES_HEADER)
          add(RowType.FEATURES)
        }

        if (vehicle.comments.length > 0) {
          add(RowType.COMMENTS_HEADER)
          add(RowType.COMMENTS)
        }
      }
    }

    /**
     * Returning false makes the ListView ask isEnabled per row; only the three contact action rows
     * are clickable.
     */
    override fun areAllItemsEnabled(): Boolean = false

    override fun isEnabled(position: Int): Boolean {

      return when (getItem(position)) {
        RowType.CONTACT_CALL,
        RowType.CONTACT_MAP,
        RowType.CONTACT_MESSAGE ->
          true
        else ->
          false
      }
    }

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): Any = rows[position]

    /**
     * Ids are row positions, so they are not stable if the row list differs.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Covers the values 0 to 6 that getItemViewType returns.
     */
    override fun getViewTypeCount(): Int = 8

    /**
     * Rows that share a number share a layout in getView, so a recycled view handed back always
     * has the views its row type looks up; COMMENTS and FEATURES share one, the five headers
     * another.
     */
    override fun getItemViewType(position: Int): Int {

      return when (getItem(position) as RowType) {
        RowType.HEADER -> 0
        RowType.SPECIFICATIONS -> 1
        RowType.CERTIFICATION -> 2
        RowType.CONTACT_TITLE -> 3
        RowType.CONTACT_CALL,
        RowType.CONTACT_MAP,
        RowType.CONTACT_MESSAGE ->
          4
        RowType.COMMENTS, RowType.FEATURES -> 5
        RowType.COMMENTS_HEADER,
        RowType.FEATURES_HEADER,
        RowType.SPECIFICATIONS_HEADER,
        RowType.CERTIFICATION_HEADER,
        RowType.CONTACT_HEADER ->
          6
      }
    }

    /**
     * Inflates a fresh icon-and-label stub and appends it to container; callers clear the
     * container first.
     */
    fun addIconLabelRow(inflater: LayoutInflater, container: ViewGroup, iconId: String, labelText: String) {

      inflater.inflate(R.layout.small_icomoon_and_label_stub, container, false).also {

        it.run {
          findViewById<TextView>(R.id.icon).setIconText(iconId)
          findViewById<TextView>(R.id.value).text = labelText
        }

        container.addView(it)
      }
    }

    /**
     * Fills an already inflated icon_label_row; the returned view is the same one passed in.
     */
    fun bindIconLabel(view: View, iconId: String, @StringRes labelTextId: Int): View {

      view.run {
        (findViewById<View>(R.id.icon) as TextView).setIconText(iconId)
        findViewById<TextView>(R.id.value).setText(labelTextId)
      }

      return view
    }

    /**
     * Loads the icon font from assets on every call before setting the text.
     */
    fun TextView.setIconText(iconId: String) {
      typeface = Typeface.createFromAsset(context.assets, "fonts/icomoon.ttf")
      text = iconId
    }

    override fun getView(position: Int, itemView: View?, parent: ViewGroup): View {

      val rowType: RowType = getItem(position) as RowType

      val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

      // A recycled view is reused as is; otherwise a layout is picked by row type and inflated
      // with parent for layout params but not attached.
      val rowView: View = itemView ?: run {

        inflater.inflate(
          when (rowType) {

            RowType.HEADER ->
              R.layout.vehicle_header_row
            RowType.SPECIFICATIONS,
              ->
              R.layout.row_stackview
            RowType.COMMENTS,
            RowType.FEATURES,
              ->
              R.layout.vehicle_simpletext_row
            RowType.CERTIFICATION
              ->
              R.layout.vehicle_certification_row

            RowType.FEATURES_HEADER,
            RowType.COMMENTS_HEADER,
            RowType.CERTIFICATION_HEADER,
            RowType.CONTACT_HEADER,
            RowType.SPECIFICATIONS_HEADER,
              ->
              R.layout.list_section_header

            RowType.CONTACT_TITLE
              -> R.layout.vehicle_contact_header_row

            RowType.CONTACT_CALL,
            RowType.CONTACT_MAP,
            RowType.CONTACT_MESSAGE,
              -> R.layout.icon_label_row
          },
          parent,
          false,
        )
      }

      when (rowType) {

        RowType.CONTACT_HEADER,
        RowType.SPECIFICATIONS_HEADER,
        RowType.COMMENTS_HEADER,
        RowType.FEATURES_HEADER,
        RowType.CERTIFICATION_HEADER,
        ->
          rowView.findViewById<TextView>(R.id.title).run {
            // Only the five header types reach here, so the else branch is not hit by rows from
            // init.
            setText(
              when (rowType) {
                RowType.SPECIFICATIONS_HEADER -> R.string.vehicle_section_specifications
                RowType.COMMENTS_HEADER -> R.string.vehicle_section_comments
                RowType.FEATURES_HEADER -> R.string.vehicle_section_features
                RowType.CERTIFICATION_HEADER -> R.string.vehicle_section_certification
                RowType.CONTACT_HEADER -> R.string.vehicle_section_contact
                else -> throw IllegalArgumentException("Invalid header row id.")
              }
            )
          }

        RowType.COMMENTS ->
          rowView.findViewById<TextView>(R.id.value).text = vehicle.comments

        RowType.FEATURES ->
          rowView.findViewById<TextView>(R.id.value).text = vehicle.features

        RowType.SPECIFICATIONS,
        ->
          rowView.run {

            val rowContext = context

            findViewById<StackView>(R.id.grid).apply {

              // nextColumn counts the specs placed, from 0. Spec i goes to column i % 3,
              // so 7 specs fill the columns 3, 2, 2.
              columnCount = 3
              nextColumn = 0

              // A recycled specifications row still holds earlier spec views, so the grid is
              // emptied and its three columns added again before refilling.
              removeAllViews()
              addColumns(columnCount)

              (rowContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).run {

                // Each spec becomes a title/value stub placed in the next column, round-robin.
                for (spec in vehicle.specs) {

                  val row: View = inflate(R.layout.spec_stub, this@apply, false)

                  row.findViewById<TextView>(R.id.title).run {
                    text = spec.title
                  }

                  row.findViewById<TextView>(R.id.value).run {
                    text = spec.value
                  }

                  (getChildAt(nextColumn++ % columnCount) as LinearLayout).apply {
                    addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                  }
                }
              }
            }
          }

        RowType.CERTIFICATION ->
          rowView.run {

            findViewById<TextView>(R.id.value).text = vehicle.certificationName

            val certPrice = vehicle.certificationPrice

            // The price section is shown only when a certification price is present, hidden
            // otherwise.
            if (certPrice.length > 0) {

              findViewById<TextView>(R.id.price).text = certPrice
              findViewById<View>(R.id.price_section).visibility = View.VISIBLE
            } else {
              findViewById<View>(R.id.price_section).visibility = View.GONE
            }
          }

        RowType.CONTACT_TITLE ->
          rowView.run {

            findViewById<TextView>(R.id.title).text = vehicle.vendorName

            // The badge is visible only when vendorUcda is true.
            findViewById<View>(R.id.ucda_badge).visibility =
              if (!vehicle.vendorUcda)
                View.GONE
              else
                View.VISIBLE
          }

        // The three contact rows share one layout and differ only in icon and label.
        RowType.CONTACT_CALL -> bindIconLabel(rowView, "\uE008", R.string.lead_bar_call) // call ticon
        RowType.CONTACT_MAP -> bindIconLabel(rowView, "\uE005", R.string.lead_bar_map) // location ticon
        RowType.CONTACT_MESSAGE -> bindIconLabel(rowView, "\uE009", R.string.lead_bar_email) // message ticon

        RowType.HEADER ->
          rowView.run {

            // True when this call inflated the row, false when the ListView passed a recycled
            // view.
            val isNewView = itemView == null

            findViewById<TextView>(R.id.title).text = vehicle.title

            // A non-empty sale price replaces the regular price.
            findViewById<TextView>(R.id.price).text =
              if (vehicle.salePrice.length > 0)
                vehicle.salePrice
              else
                vehicle.price

            findViewById<TextView>(R.id.trim).run {
              visibility = if (vehicle.trimName.length == 0) View.GONE else View.VISIBLE
              text = vehicle.trimName
            }

            val headerInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            findViewById<ViewGroup>(R.id.value_tags_container).run {

              // Tags are rebuilt on each bind: odometer, then New and Certified when set, then
              // location; an odometer of 12000 with unit km shows "12000 km".
              removeAllViews()

              addIconLabelRow(headerInflater, this, "\uE004", "${vehicle.odometerAmount} ${vehicle.odometerUnit}")

              if (vehicle.isNew)
                addIconLabelRow(headerInflater, this, "\uE602", "New")

              if (vehicle.certified)
                addIconLabelRow(headerInflater, this, "\uE006", "Certified")

              addIconLabelRow(headerInflater, this, "\uE005", vehicle.location)
            }

            findViewById<View>(R.id.sold_ribbon).visibility =
              if (vehicle.sold)
                View.VISIBLE
              else
                View.GONE

            val photoContainer = findViewById<RatioRelativeLayout>(R.id.photopager_container)

            photoContainer.apply {
              // parent is getView's parameter, so the photo area is capped at the list's measured
              // height.
              setMaxHeight(parent.measuredHeight)
              invalidate()
            }

            val noPhotoView = findViewById<ImageView>(R.id.nophoto)

            // Without photos the pager area is hidden and a placeholder image with a swipe
            // listener takes its place.
            if (vehicle.photos.isEmpty()) {

              photoContainer.visibility = View.GONE

              noPhotoView.run {

                visibility = View.VISIBLE
                setOnTouchListener(SwipeImageListener(context, this))
              }

            } else {

              photoContainer.visibility = View.VISIBLE
              noPhotoView.visibility = View.GONE
            }

            // the photo pager is only bound for freshly inflated rows
            if (isNewView && vehicle.photos.isNotEmpty()) {

              val photoIndicator = findViewById<ViewPagerIndicator>(R.id.photopagerindicator)
              val photoPager = photoContainer.findViewById<ViewPager2>(R.id.photopager)

              photoIndicator.setPager(photoPager)

              photoPager.run {

                adapter = PhotoPagerAdapter(vehicle.photos)

                // photoPosition holds the restored page after onActivityCreated, so a restored
                // screen reopens on that photo.
                setCurrentItem(photoPosition)

                setOnTouchListener(ParentInterceptTouchListener)

                // Each page change goes to the indicator and to this adapter.
                registerOnPageChangeCallback(
                  IndicatorPageListener(
                    photoIndicator,
                    this@VehicleRowAdapter,
                  ),
                )
              }
            }
          }
      }

      return rowView
    }
  }

  /**
   * Feeds the header's ViewPager2 with one page per photo URL, in list order.
   */
  inner class PhotoPagerAdapter(val photoUrls: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

      // Every holder comes from onCreateViewHolder below, which only creates PhotoViewHolder.
      holder as PhotoViewHolder

      val photoUrl = photoUrls[position]

      val context = holder.context

      holder.container.run {

        // Each bind builds a new image view and removes the old one, so a recycled page never
        // keeps the previous photo.
        val imageView = NetworkImageView(context, null)
        imageView.setImageUrl(photoUrl)

        removeAllViews()
        addView(imageView)

        // ViewPager2 requires every page to fill it in both directions.
        layoutParams = ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT,
        )
      }
    }

    override fun getItemCount(): Int = photoUrls.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

      val context = this@VehicleViewFragment.requireContext()

      // Phones get a PhotoSlideView per page; tablets get a VehicleGestureListener built with this
      // fragment.
      return with(
        if (!isTablet(context))
          PhotoSlideView(context)
        else {
          VehicleGestureListener(context, this@VehicleViewFragment)
        },
      ) {

        // Black fills any part of the page the photo does not cover.
        setBackgroundColor(Color.BLACK)

        PhotoViewHolder(context, this)
      }
    }
  }
}
