/*
 * Routes row clicks for three row types, selected by kind. owner and extra are cast to a different
 * pair of types for each kind. A listing row reports its vehicle id to the listings presenter. A
 * check-box row toggles and stores its state in the search options. A three-button radio row marks
 * the tapped choice and stores the matching value.
 */
package app.listings;

import android.view.View;
import android.widget.CheckedTextView;

import ca.valrivo.carpagesconsumer.R;
import ca.valrivo.carpagesconsumer.fragment.ListingsFragment;
import app.lookup.SearchOptions;
import app.lookup.VehicleSummary;
import app.search.rows.CheckBoxRow;
import app.search.rows.RadioGroupRow;

import kotlin.jvm.internal.Intrinsics;

public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object extra;

    public ClickDispatcher(Object owner, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View it) {
        switch (this.kind) {
            case 0: {
                ListingsFragment.ListingsAdapter owner = (ListingsFragment.ListingsAdapter) this.owner;
                VehicleSummary summary = (VehicleSummary) this.extra;
                ListingsFragment fragment = owner.fragmentRef.get();
                // The click is ignored if the fragment is gone or has no presenter.
                if (fragment != null) {
                    ListingsCallbacks listener = fragment.resultsPresenter;
                    if (listener != null) {
                        listener.onListingSelected(summary.id);
                    }
                }
                return;
            }

            case 1: {
                CheckBoxRow owner = (CheckBoxRow) this.owner;
                View view = (View) this.extra;
                CheckedTextView checkedTextView = owner.findCheckBox(view);
                // The box is toggled before it is read, so the stored option is the new state.
                checkedTextView.toggle();
                boolean isChecked = checkedTextView.isChecked();
                SearchOptions options = owner.search;
                SearchOptions.SearchOption option = owner.option;
                options.setOption(option, isChecked);
                return;
            }

            default: {
                RadioGroupRow owner = (RadioGroupRow) this.owner;
                View view = (View) this.extra;


                int index = 0;
                // A button and its container map to the same index, so a tap on either selects it.
                // For example, second_radio_container gives 1. Any other id throws AssertionError.
                index = switch (it.getId()) {
                    case R.id.first_radio, R.id.first_radio_container  -> 0;
                    case R.id.second_radio, R.id.second_radio_container -> 1;
                    case R.id.third_radio, R.id.third_radio_container  -> 2;
                    default -> throw new AssertionError("Unexpected viewId");
                };

                owner.checkRadio(view, index);
                RadioGroupRow.RadioOptions valueOptions = owner.valueOptions;
                // valueOptions must be set before a click, or this throws. The index then picks
                // the value, such as 2 giving getValueAt(2).
                Intrinsics.checkNotNull(valueOptions);
                Object value = valueOptions.getValueAt(index);
                SearchOptions options = owner.search;
                SearchOptions.SearchOption option = owner.boundOption;
                options.setOption(option, value);
            }
        }
    }
}
