/*
 * Binds a search option to three radio buttons. valueOptions must be set before bindView and maps
 * each index from 0 to 2 to a label and a value. bindView labels the three choices and checks the
 * radio whose index matches the option's current value. It also sends clicks on each radio and on
 * each radio's container to one shared ClickDispatcher.
 */
package app.search.rows;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import app.listings.ClickDispatcher;
import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.VehicleMetadata;
import app.settings.SettingsAdapter.SettingsRow;
import ca.valrivo.carpagesconsumer.R;

public final class RadioGroupRow<E> extends SettingsRow {

    public int labelRes;
    public RadioOptions<E> valueOptions;

    /**
     * Maps radio positions 0 to 2 to labels and values. indexOfValue may return an index outside
     * that range, and then no radio is checked.
     */
    public interface RadioOptions<E> {
        int getLabelRes(int index);
        E getValueAt(int index);
        int indexOfValue(E value);
    }

    public RadioGroupRow(SearchOptions search, VehicleMetadata metadata,
            SearchOption option, int labelRes) {
        super(search, metadata);
        this.labelRes = labelRes;
        boundOption = option;
    }

    @Override public final View bindView(View view) {
        ClickDispatcher dispatcher = new ClickDispatcher(this, view, 2);
        // All six views share one dispatcher, so a tap on a radio or on its container reaches the
        // same handler; every one of these ids must exist in the layout, or setting the listener
        // fails on null.
        View[] containers = {
            view.findViewById(R.id.first_radio_container),
            view.findViewById(R.id.second_radio_container),
            view.findViewById(R.id.third_radio_container),
            findRadio(view, 0),
            findRadio(view, 1),
            findRadio(view, 2)
        };
        for (View container : containers) {
            container.setOnClickListener(dispatcher);
        }

        int resOne = valueOptions.getLabelRes(0);
        int resTwo = valueOptions.getLabelRes(1);
        int resThree = valueOptions.getLabelRes(2);

        TextView label =  view.findViewById(R.id.first_label);
        label.setText(resOne);
        label =  view.findViewById(R.id.second_label);
        label.setText(resTwo);
        label =  view.findViewById(R.id.third_label);
        label.setText(resThree);

        Object current = search.getOption(boundOption);
        // This cast is unchecked, so the stored value reaches indexOfValue as E without any type
        // check.
        int selection = valueOptions.indexOfValue((E)current);
        checkRadio(view, selection);
        int resId = labelRes;
        TextView text = view.findViewById(R.id.title);
        text.setText(resId);
        return view;
    }

    @Override public final int getViewType() {
        return 6;
    }

    @Override public final int getLayoutId() {
        return R.layout.row_triple_radio;
    }

    /**
     * Only indexes 0 to 2 map to ids; any other index is treated as a programming error.
     */
    public final RadioButton findRadio(View view, int index) {
        int radioId;
        switch (index) {
        case 0: radioId = R.id.first_radio; break;
        case 1: radioId = R.id.second_radio; break;
        case 2: radioId = R.id.third_radio; break;
        default:
            throw new AssertionError("Unexpected radio index (" + index + ")");
        }
        return view.findViewById(radioId);
    }

    /**
     * All three radios are set explicitly, so a recycled view loses its earlier check; with index
     * -1, for example, all three end up unchecked.
     */
    public final void checkRadio(View view, int index) {
        for (int i = 0; i < 3; i++) {
            findRadio(view, i).setChecked(index == i);
        }
    }
}
