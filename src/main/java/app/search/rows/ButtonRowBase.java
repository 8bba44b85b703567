/*
 * Abstract base for rows that show one button, holding a click listener for subclasses to attach
 * when they bind the view.
 */
package app.search.rows;

import android.view.View;
import android.widget.Button;

import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;
import app.settings.SettingsAdapter.SettingsRow;
import ca.valrivo.carpagesconsumer.R;

public abstract class ButtonRowBase extends SettingsRow {
    public View.OnClickListener clickListener;

    public ButtonRowBase(SearchOptions search, VehicleMetadata metadata) {
        super(search, metadata);
    }

    /**
     * Looks the button up by R.id.button in whichever view is being bound.
     */
    public final Button findButton(View view) {
        return view.findViewById(R.id.button);
    }
}
