/*
 * Abstract base for rows that show two spinners in row_spinner_double. It fixes the view type and
 * layout, and subclasses bind each spinner through the two lookup helpers.
 */
package app.search.rows;

import android.view.View;
import android.widget.Spinner;

import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;
import app.settings.SettingsAdapter.SettingsRow;
import ca.valrivo.carpagesconsumer.R;

/**
 * Represents an adjacent pair of spinners.
 */
public abstract class SpinnerPairRow extends SettingsRow {

    public SpinnerPairRow(SearchOptions search, VehicleMetadata metadata) {
        super(search, metadata);
    }

    @Override public final int getViewType() {
        return 1;
    }

    @Override public final int getLayoutId() {
        return R.layout.row_spinner_double;
    }

    /**
     * Each helper looks up its spinner in the view it is given, so it always works on the view
     * currently being bound.
     */
    public final Spinner findFirstSpinner(View view) {
        return view.findViewById(R.id.first_spinner);
    }

    public final Spinner findSecondSpinner(View view) {
        return view.findViewById(R.id.second_spinner);
    }
}
