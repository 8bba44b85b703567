/*
 * A section header that shows a string resource as its title, or hides the title view entirely
 * when the row was built without one; the short constructor marks that case with -1.
 */
package app.search.rows;

import android.view.View;
import android.widget.TextView;

import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;
import app.settings.SettingsAdapter.SettingsRow;
import ca.valrivo.carpagesconsumer.R;

public final class SectionHeaderRow extends SettingsRow {
    public int titleRes;

    public SectionHeaderRow(SearchOptions search, VehicleMetadata metadata) {
        super(search, metadata);
        titleRes = -1;
    }

    public SectionHeaderRow(SearchOptions search, VehicleMetadata metadata, int titleRes) {
        super(search, metadata);
        this.titleRes = titleRes;
    }

    @Override public final View bindView(View view) {
        int titleRes = this.titleRes;
        TextView text = view.findViewById(R.id.title);
        // -1 means the header has no title
        if (titleRes == -1) {
            // GONE also gives up the title's space in the layout. The VISIBLE branch is needed to
            // bring the title back when a recycled view was hidden by an earlier, untitled bind.
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(titleRes);
        }
        return view;
    }

    @Override public final int getViewType() {
        return 0;
    }

    @Override public final int getLayoutId() {
        return R.layout.list_section_header;
    }
}
