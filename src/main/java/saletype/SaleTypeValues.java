/*
 * Maps radio positions to labels and SaleType constants by index. LABELS must stay in the order of
 * SaleType's constants.
 */
package saletype;

import app.lookup.SearchOptions.SaleType;
import app.search.rows.RadioGroupRow;
import ca.valrivo.carpagesconsumer.R;

/** The sale type radios, in the enum's order: new, used, all. */
public final class SaleTypeValues implements RadioGroupRow.RadioOptions<SaleType> {
    private static final int[] LABELS = {
        R.string.sale_type_new, R.string.sale_type_used, R.string.sale_type_all
    };

    @Override public int getLabelRes(int index) {
        // An index outside 0..2 throws ArrayIndexOutOfBoundsException.
        return LABELS[index];
    }

    @Override public SaleType getValueAt(int index) {
        return SaleType.values()[index];
    }

    @Override public int indexOfValue(SaleType value) {
        // Null gives -1, meaning no radio is chosen. Otherwise the ordinal is the index; for
        // example, USED gives 1, the second radio.
        return value == null ? -1 : value.ordinal();
    }
}
