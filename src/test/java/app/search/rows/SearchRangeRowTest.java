/*
 * Checks RangeSeekBarRow, which links a two-thumb seek bar to a pair of search options. Each thumb
 * position is a step index into the metadata's value list, and the row writes each change back to
 * the options and to its value label.
 */
package app.search.rows;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.SearchOptionsTest;
import app.lookup.VehicleMetadata;
import ca.valrivo.carpagesconsumer.R;
import formatting.PriceFormatter;

@RunWith(RobolectricTestRunner.class)
public class SearchRangeRowTest {

    /** Prices [0, 5000, 10000]: the bar's steps pick values, and either end of the bar is open (0). */
    @Test public void barStepsMapToValuesWithOpenEnds() throws Exception {
        VehicleMetadata metadata = new VehicleMetadata();
        metadata.parseMetadata(SearchOptionsTest.METADATA);
        SearchOptions search = new SearchOptions();
        search.setOption(SearchOption.PRICE_MIN, 5000);
        RangeSeekBarRow row = new RangeSeekBarRow(search, metadata, SearchOption.PRICE_MIN,
                SearchOption.PRICE_MAX, R.string.search_row_price);
        row.formatter = new PriceFormatter();
        View view = row.bindView(LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(row.getLayoutId(), null));
        // 5000 is step 1 of [0, 5000, 10000]. The unset maximum of 0 shows at the top step, 2, as
        // the open end.
        assertEquals(1, row.getSeekBar().getSelectedMinValue());
        assertEquals(2, row.getSeekBar().getSelectedMaxValue());

        // Min at step 0 stores 0, meaning no minimum, and max at step 1 stores 5000. With only a
        // cap set, the label reads "Up to".
        row.onRangeSeekBarValuesChanged(row.getSeekBar(), 0, 1);
        assertEquals(0, search.getIntOption(SearchOption.PRICE_MIN));
        assertEquals(5000, search.getIntOption(SearchOption.PRICE_MAX));
        assertEquals("Up to $5,000", ((TextView) view.findViewById(R.id.value)).getText().toString());

        // Moving max to the top step stores 0, because the top end means no maximum.
        row.onRangeSeekBarValuesChanged(row.getSeekBar(), 1, 2);
        assertEquals(5000, search.getIntOption(SearchOption.PRICE_MIN));
        assertEquals(0, search.getIntOption(SearchOption.PRICE_MAX));
    }
}
