/*
 * A footer row with a gray button that carries the reset string and forwards clicks to the
 * clickListener inherited from ButtonRowBase.
 */
package app.search.rows;

import android.view.View;

import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;
import ca.valrivo.carpagesconsumer.R;

public final class ResetButtonRow extends ButtonRowBase {

    public ResetButtonRow(SearchOptions search, VehicleMetadata metadata) {
        super(search, metadata);
    }

    @Override public final View bindView(View view) {
        // A null listener leaves the recycled button with whatever listener it already had.
        if (clickListener != null) {
            findButton(view).setOnClickListener(clickListener);
        }
        findButton(view).setText(R.string.search_button_reset);
        return view;
    }

    @Override public final int getViewType() {
        return 10;
    }

    @Override public final int getLayoutId() {
        return R.layout.gray_footer_button;
    }
}
