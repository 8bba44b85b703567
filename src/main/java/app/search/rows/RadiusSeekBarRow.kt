/*
 * Binds a seek bar to the integer values that metadata lists for one search option, using progress
 * as an index into that list. bindView must run before any progress callback, because it sets the
 * lateinit holder.
 */
package app.search.rows

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.lookup.SearchOptions
import app.lookup.VehicleMetadata
import ca.valrivo.carpagesconsumer.R
import app.settings.SettingsAdapter.SettingsRow

class RadiusSeekBarRow(
    search: SearchOptions,
    metadata: VehicleMetadata,
    private val option: SearchOptions.SearchOption
) : SettingsRow(search, metadata), SeekBar.OnSeekBarChangeListener {

    private lateinit var holder: Holder

    private var titleRes = R.string.search_row_location_radius
    var valueFormat = "%d"

    override fun getViewType(): Int = 7
    override fun getLayoutId(): Int = R.layout.row_seekbar

    data class Holder(
        val titleText: TextView,
        val valueText: TextView,
        val seekBar: SeekBar
    )

    override fun bindView(view: View): View {
        /**
         * Reuses the holder cached in the view tag, so a recycled view skips the findViewById
         * lookups.
         */
        holder = view.tag as Holder? ?: Holder(
            titleText = view.findViewById(R.id.title),
            valueText = view.findViewById(R.id.value),
            seekBar = view.findViewById(R.id.seekbar)
        )
        view.tag = holder

        holder.seekBar.setOnSeekBarChangeListener(this)
        /**
         * With values [5, 10, 25], max is 2 and progress 0 to 2 maps to each entry.
         */
        holder.seekBar.max = values.lastIndex

        // Sync with current value
        val value = search.getOption(option) as Int
        val progress = values.indexOf(value)
        /**
         * A stored value missing from the list shows as the first entry, without changing the
         * stored option.
         */
        holder.seekBar.progress = if (progress == -1) 0 else progress

        holder.titleText.setText(titleRes)

        return view
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val value = values[progress]
        // Only user moves write back, so progress set by bindView cannot overwrite the stored
        // option.
        if (fromUser) {
            search.setOption(option, value)
        }
        holder.valueText.text = String.format(valueFormat, value)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    override fun getOption(): SearchOptions.SearchOption = option

    val values: List<Int>
        get() = metadata.getRangeValues(option)
}
