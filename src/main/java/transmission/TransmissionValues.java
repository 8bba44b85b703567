/*
 * Maps radio positions to labels and TransmissionType constants by index. LABELS must stay in the
 * order of TransmissionType's constants.
 */
package transmission;

import app.lookup.SearchOptions.TransmissionType;
import app.search.rows.RadioGroupRow;
import ca.valrivo.carpagesconsumer.R;

/** The transmission radios, in the enum's order: all, automatic, manual. */
public final class TransmissionValues implements RadioGroupRow.RadioOptions<TransmissionType> {
    private static final int[] LABELS = {
        R.string.transmission_all, R.string.transmission_automatic, R.string.transmission_manual
    };

    @Override public int getLabelRes(int index) {
        // An index outside 0..2 throws ArrayIndexOutOfBoundsException.
        return LABELS[index];
    }

    @Override public TransmissionType getValueAt(int index) {
        return TransmissionType.values()[index];
    }

    @Override public int indexOfValue(TransmissionType value) {
        // Null gives -1, meaning no radio is chosen. Otherwise the ordinal is the index; for
        // example, MANUAL gives 2.
        return value == null ? -1 : value.ordinal();
    }
}
