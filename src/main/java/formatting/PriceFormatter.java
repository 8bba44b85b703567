/*
 * format picks one of four shapes depending on which ends are zero, and text writes each end as
 * dollars with grouped thousands. For example, format(5000, 0) gives "$5,000 and up" and format(0,
 * 0) gives "Any".
 */
package formatting;

import java.util.Locale;

import app.search.rows.RangeSeekBarRow;

/** Range text such as "$5,000 to $20,000"; 0 at either end leaves that end open. */
public class PriceFormatter implements RangeSeekBarRow.RangeFormatter {

    @Override public final String format(int minimumValue, int maximumValue) {
        if (minimumValue == 0 && maximumValue == 0) {
            return "Any";
        }
        if (minimumValue == 0) {
            return "Up to " + text(maximumValue);
        }
        if (maximumValue == 0) {
            return text(minimumValue) + " and up";
        }
        return text(minimumValue) + " to " + text(maximumValue);
    }

    /** One end of the range. */
    protected String text(int value) {
        // Locale.CANADA fixes the comma grouping, whatever the device locale is.
        return String.format(Locale.CANADA, "$%,d", value);
    }
}
