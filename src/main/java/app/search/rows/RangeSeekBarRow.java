/*
 * Binds two integer search options, a lower and an upper bound, to a range seek bar. The bar's
 * positions are indexes into the metadata's list of valid values for the lower option. On a fresh
 * view, bindView swaps the layout's placeholder for a new RangeSeekBar and caches the views in a
 * RangeRowHolder kept as the view's tag. Later binds reuse that holder, and the row also keeps it
 * in its own holder field. Moves of the bar are turned back into list values, with 0 stored for
 * either open end, and then the value text is redrawn.
 */
package app.search.rows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.VehicleMetadata;
import app.settings.SettingsAdapter.SettingsRow;
import app.ui.widget.RangeSeekBar;
import ca.valrivo.carpagesconsumer.R;

import java.util.List;
import java.util.Objects;

/**
 * A row that contains a range seek bar whose notches correspond
 * to a list.
 */
public final class RangeSeekBarRow extends SettingsRow implements
        RangeSeekBar.OnRangeSeekBarChangeListener {

    /**
     * Both bounds use one list, since valid values are always fetched with lowerOption.
     */
    public SearchOption lowerOption;
    public SearchOption upperOption;
    public int labelRes;
    public RangeFormatter formatter;

    /**
     * Set by bindView; updateValueText and getSeekBar read it, so neither may run before the first
     * bind.
     */
    public RangeRowHolder holder;

    public RangeSeekBarRow(SearchOptions search, VehicleMetadata metadata,
            SearchOption lowerOption, SearchOption upperOption, int labelRes) {
        super(search, metadata);
        this.lowerOption = lowerOption;
        this.upperOption = upperOption;
        this.labelRes = labelRes;
    }

    @Override public final int getViewType() {
        return 8;
    }

    @Override public final int getLayoutId() {
        return R.layout.row_rangeseekbar;
    }

    @Override public final View bindView(View view) {
        // A non-null tag marks a view whose placeholder was already replaced; a freshly inflated
        // view has none.
        RangeRowHolder holder = (RangeRowHolder)view.getTag();
        if (holder == null) {
            TextView title = view.findViewById(R.id.title);
            TextView value = view.findViewById(R.id.value);
            RangeSeekBar seekBar = new RangeSeekBar(view.getContext());
            this.holder = new RangeRowHolder(title, value, seekBar);

            // the layout's placeholder is replaced by the new bar
            ViewGroup parent = (ViewGroup)view;
            View oldBar = parent.findViewById(R.id.seekbar);

            RangeSeekBar newBar = this.holder.seekBar;
            ViewGroup.LayoutParams oldParams = oldBar.getLayoutParams();
            // The new bar takes over the placeholder's layout params, but addView appends it at
            // the end of the parent rather than at the placeholder's old index.
            newBar.setLayoutParams(oldParams);
            parent.removeView(oldBar);
            parent.addView(newBar);

            parent.setTag(this.holder);

        } else {
            this.holder = holder;
        }

        holder = this.holder;
        // The listener is set again on every bind, so a recycled view reports its moves to the row
        // bound last.
        holder.seekBar.setOnRangeSeekBarChangeListener(this);
        holder.titleText.setText(labelRes);
        updateValueText();

        List<Integer> validValues = metadata.getRangeValues(lowerOption);
        int lowerValue = search.getIntOption(lowerOption);
        int upperValue = search.getIntOption(upperOption);

        // With n valid values the bar gets n - 1 notches; for example, [0, 5000, 10000, 15000]
        // gives 3 notches covering positions 0 to 3.
        getSeekBar().setNotchCount(validValues.size() - 1);

        int lowerIndex = validValues.indexOf(lowerValue);
        int upperIndex = validValues.indexOf(upperValue);
        int count = validValues.size();

        // A lower value missing from the list starts the lower thumb at position 0.
        getSeekBar().setSelectedMinValue(lowerIndex == -1 ? 0 : lowerIndex);
        // An upper value that is missing, or that sits at index 0, puts the thumb at count, one
        // past the last index; with the four values above that is 4. A stored 0 also lands here
        // whenever 0 is the first list entry.
        getSeekBar().setSelectedMaxValue(
                (upperIndex == -1 || upperIndex == 0) ? count : upperIndex);
        return view;
    }

    @Override
    public final void onRangeSeekBarValuesChanged(
            RangeSeekBar bar, int lowerSteps, int upperSteps) {
        // Steps are list indexes; with [0, 5000, 10000, 15000], steps 1 and 3 store 5000 and 0,
        // because 3 is the last index, while steps 0 and 2 store 0 and 10000.
        List<Integer> validValues = metadata.getRangeValues(lowerOption);
        boolean isTop = (upperSteps == validValues.size() - 1);

        // either end of the bar stores 0
        int lowerBound = (lowerSteps == 0) ? 0 : validValues.get(lowerSteps);
        int upperBound = isTop ? 0 : validValues.get(upperSteps);

        // Both options are stored before the text is rebuilt, because updateValueText reads the
        // stored values, not the step arguments.
        search.setOption(lowerOption, lowerBound);
        search.setOption(upperOption, upperBound);
        updateValueText();
    }

    public final void updateValueText() {
        TextView text = holder.valueText;
        int lowerValue = search.getIntOption(lowerOption);
        int upperValue = search.getIntOption(upperOption);
        RangeFormatter formatter = this.formatter;
        // Without a formatter the raw stored numbers show, including 0 for an open end; a fully
        // open range reads "0 to 0".
        String message = formatter == null
            ? String.format("%d to %d", lowerValue, upperValue)
            : formatter.format(lowerValue, upperValue);
        text.setText(message);
    }

    public final RangeSeekBar getSeekBar() {
        return holder.seekBar;
    }

    /**
     * Caches the row's views and lives in the root view's tag, so a recycled view keeps its
     * replaced seek bar.
     */
    public static final class RangeRowHolder {
        public final TextView titleText;
        public final TextView valueText;
        public final RangeSeekBar seekBar;

        public RangeRowHolder(
                TextView titleText, TextView valueText, RangeSeekBar seekBar) {
            this.titleText = titleText;
            this.valueText = valueText;
            this.seekBar = seekBar;
        }

        @Override public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof RangeRowHolder)) {
                return false;
            }
            RangeRowHolder that = (RangeRowHolder) other;
            if (!Objects.equals(titleText, that.titleText)) {
                return false;
            }
            if (!Objects.equals(valueText, that.valueText)) {
                return false;
            }
            if (!Objects.equals(seekBar, that.seekBar)) {
                return false;
            }
            return true;
        }

        /**
         * The hash combines all three views with the usual 31 multiplier and assumes none of them
         * is null.
         */
        @Override public final int hashCode() {
            int result = titleText.hashCode() * 31;
            result = (valueText.hashCode() + result) * 31;
            return seekBar.hashCode() + result;
        }

        @Override public final String toString() {
            return "Holder(titleText=" + titleText + ", valueText=" + valueText
                    + ", seekBar=" + seekBar + ")";
        }
    }

    /**
     * Receives the stored bounds, including 0 for an open end, and returns the text shown in the
     * value view.
     */
    public interface RangeFormatter {
        String format(int minimumValue, int maximumValue);
    }
}
