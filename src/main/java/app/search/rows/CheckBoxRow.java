/*
 * Binds a boolean search option to a check box. bindView first checks the option's declared value
 * type, then shows the stored value and the label, and routes clicks through a ClickDispatcher
 * built from this row and the view.
 */
package app.search.rows;

import android.view.View;
import android.widget.CheckedTextView;

import app.listings.ClickDispatcher;
import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.VehicleMetadata;
import app.settings.SettingsAdapter.SettingsRow;
import ca.valrivo.carpagesconsumer.R;
import kotlin.jvm.internal.Reflection;

import java.util.Objects;

public final class CheckBoxRow extends SettingsRow {
    public SearchOption option;
    public int labelRes;

    public CheckBoxRow(SearchOptions search, VehicleMetadata metadata,
            SearchOption option, int labelRes) {
        super(search, metadata);
        this.option = option;
        this.labelRes = labelRes;
    }

    @Override public final View bindView(View view) {
        CheckedTextView check = findCheckBox(view);
        // only boolean options can back a check box
        if (!Objects.equals(option.valueType, Reflection.getOrCreateKotlinClass(boolean.class))) {
            throw new IllegalArgumentException(option.name()
                    + " does not appear to be convertible to a Boolean!");
        }
        Object value = search.options.get(option);
        // An option with no entry in the map shows as unchecked; a stored value that is not a
        // Boolean would fail this cast.
        check.setChecked((Boolean) (value == null ? Boolean.FALSE : value));
        check.setText(labelRes);
        // The check box is looked up again here, and the new dispatcher replaces any listener from
        // an earlier bind, so a recycled view reports clicks for the row bound last.
        findCheckBox(view).setOnClickListener(new ClickDispatcher(this, view, 1));
        return view;
    }

    @Override public final int getViewType() {
        return 3;
    }

    @Override public final SearchOption getOption() {
        return option;
    }

    @Override public final int getLayoutId() {
        return R.layout.row_flag;
    }

    public final CheckedTextView findCheckBox(View view) {
        return view.findViewById(R.id.check);
    }
}
