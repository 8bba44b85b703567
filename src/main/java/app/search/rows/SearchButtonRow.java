/*
 * A footer row with a green button that carries the search string; clicks go to the clickListener,
 * which must be assigned on the row before it is bound.
 */
package app.search.rows;

import android.view.View;

import app.lookup.SearchOptions;
import app.lookup.VehicleMetadata;
import ca.valrivo.carpagesconsumer.R;

public final class SearchButtonRow extends ButtonRowBase {

    public SearchButtonRow(SearchOptions search, VehicleMetadata metadata) {
        super(search, metadata);
    }

    @Override public final View bindView(View view) {
        // Without a listener, the button keeps any listener left from an earlier bind of the same
        // view.
        if (clickListener != null) {
            findButton(view).setOnClickListener(clickListener);
        }
        findButton(view).setText(R.string.search_button_search);
        return view;
    }

    @Override public final int getViewType() {
        return 9;
    }

    @Override public final int getLayoutId() {
        return R.layout.green_footer_button;
    }
}
