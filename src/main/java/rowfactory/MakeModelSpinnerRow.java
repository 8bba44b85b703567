/*
 * A SpinnerSectionRow for the make option. Its groups are refilled from the metadata each time it
 * binds: the popular makes first, then every value the metadata holds for the row's option.
 */
package rowfactory;

import android.content.Context;
import android.view.View;

import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.VehicleMetadata;
import app.search.rows.SpinnerSectionRow;
import ca.valrivo.carpagesconsumer.R;

/** The make spinner: the popular makes, then all makes, as the metadata last loaded them. */
public final class MakeModelSpinnerRow extends SpinnerSectionRow {
    public final Context context;

    public MakeModelSpinnerRow(Context context, SearchOptions search, VehicleMetadata metadata,
            SearchOption option) {
        super(search, metadata, option);
        this.context = context;
    }

    /** The sections are rebuilt on every bind, since the makes reload with the category. */
    @Override public View bindView(View view) {
        // The clear and both adds happen under this row's lock, so code that also locks the row
        // sees the old groups or both new ones, never a partial set.
        synchronized (this) {
            groups.clear();
            addGroup(context.getString(R.string.search_makes_popular), metadata.popularMakes);
            addGroup(context.getString(R.string.search_makes_all), metadata.getOptionValues(option));
        }
        // The parent binds only after the groups are rebuilt, so the spinner shows the current
        // makes.
        return super.bindView(view);
    }
}
