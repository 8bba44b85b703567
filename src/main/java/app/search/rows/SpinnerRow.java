package app.search.rows;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.VehicleMetadata;
import app.settings.SettingsAdapter.SettingsRow;
import model.Option;
import ca.valrivo.carpagesconsumer.R;

import java.util.ArrayList;
import java.util.List;

/** An array backed list spinner. */
public class SpinnerRow extends SettingsRow implements AdapterView.OnItemSelectedListener {

    /** Called after a new value was stored. */
    public interface SelectionListener {
        void onSelected();
    }

    /** A listener that does nothing. */
    public final static class NoOpSelectionListener implements SelectionListener {
        @Override public final void onSelected() { }
    }

    public SearchOption option;
    public int labelRes;
    public SelectionListener callback;

    public SpinnerRow(SearchOptions search, VehicleMetadata metadata,
            SearchOption option, int labelRes) {
        super(search, metadata);
        this.option = option;
        this.labelRes = labelRes;
        // The no-op default lets selectValue call callback without a null check.
        this.callback = new NoOpSelectionListener();
    }

    /**
     * A new adapter is built on every bind, so the labels are read fresh from the metadata.
     */
    @Override public View bindView(View view) {
        BaseAdapter adapter = createAdapter(view.getContext());
        Spinner spinner = view.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        boolean canEdit = metadata.isOptionEnabled(option);
        spinner.setEnabled(canEdit);
        if (canEdit) {
            // When the stored value is not in the offered list, the option is reset instead of
            // leaving a selection the spinner cannot show.
            int itemIndex = indexOfValue((Option) search.getOption(option));
            boolean found = itemIndex != -1;
            if (found) {
                spinner.setSelection(itemIndex);
            } else {
                search.resetOption(option);
            }
        } else {
            // A disabled row shows position 0 without animation and leaves the stored value
            // untouched.
            spinner.setSelection(0, false);
        }
        TextView title = view.findViewById(R.id.title);
        title.setText(labelRes);
        return view;
    }

    /** Exposed for overriding, called by an implementation of bindView(). */
    public BaseAdapter createAdapter(Context context) {
        List<Option> values = getValues();
        List<String> labels = new ArrayList<>(values.size());
        for (Option value : values) {
            labels.add(value.title);
        }
        return new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, labels);
    }

    /** Helper for finding the index of an entry. Can be overriden in special cases. */
    public int indexOfValue(Option value) {
        // Gives -1 when the value is absent, as List.indexOf does. bindView relies on that.
        return getValues().indexOf(value);
    }

    /** The values the metadata offers for this row's option. */
    public final List<Option> getValues() {
        return metadata.getOptionValues(option);
    }

    /**
     * Positions beyond the metadata list are ignored. The callback that follows setSelection in
     * bindView lands here, and selectValue drops it when the value is unchanged.
     */
    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        List<Option> options = getValues();
        if (position < options.size()) {
            selectValue(options.get(position));
        }
    }

    /**
     * Stores the given value if it differs from the current one and the option can be edited.
     * @param selectedValue The desired value from those presented in this box
     */
    public final void selectValue(Option selectedValue) {
        // selectedValue must not be null. The callback fires only after a real change on an
        // editable row.
        boolean changed = !selectedValue.equals((Option) search.getOption(option));
        boolean canEdit = metadata.isOptionEnabled(option);
        if (changed && canEdit) {
            search.setOption(option, selectedValue);
            callback.onSelected();
        }
    }

    @Override public final void onNothingSelected(AdapterView<?> parent) { }

    @Override public final int getViewType() {
        return 4;
    }

    @Override public final SearchOption getOption() {
        return option;
    }

    @Override public final int getLayoutId() {
        return R.layout.row_spinner_single;
    }
}
