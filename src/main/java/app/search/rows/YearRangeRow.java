/*
 * Both spinners list the titles of the year options and use this row as their listener, so a
 * selection in either writes the chosen Option back into the shared search.
 */
package app.search.rows;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.VehicleMetadata;
import ca.valrivo.carpagesconsumer.R;
import model.Option;

/** The year pair: the first spinner sets YEAR_MIN, the second YEAR_MAX, from the same years. */
public final class YearRangeRow extends SpinnerPairRow implements AdapterView.OnItemSelectedListener {

    public YearRangeRow(SearchOptions search, VehicleMetadata metadata) {
        super(search, metadata);
    }

    @Override public final View bindView(View view) {
        bindSpinner(findFirstSpinner(view), SearchOption.YEAR_MIN);
        bindSpinner(findSecondSpinner(view), SearchOption.YEAR_MAX);
        return view;
    }

    private void bindSpinner(Spinner spinner, SearchOption option) {
        // Labels keep the option list's order, so a spinner position is also an index into that
        // list.
        List<Option> values = metadata.getOptionValues(option);
        List<String> labels = new ArrayList<>(values.size());
        for (Option value : values) {
            labels.add(value.title);
        }
        spinner.setAdapter(new ArrayAdapter<>(spinner.getContext(),
                android.R.layout.simple_spinner_dropdown_item, labels));
        // A stored year that is not offered shows the first entry.
        int index = values.indexOf(search.getOption(option));
        // indexOf compares using Option's equals; the false argument sets the selection without
        // animating.
        spinner.setSelection(index == -1 ? 0 : index, false);
        spinner.setOnItemSelectedListener(this);
    }

    @Override public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the first spinner having the id first_spinner; any other id is treated as
        // YEAR_MAX.
        SearchOption option = parent.getId() == R.id.first_spinner
                ? SearchOption.YEAR_MIN : SearchOption.YEAR_MAX;
        List<Option> values = metadata.getOptionValues(option);
        // The years may have been replaced by a later parse with fewer entries. A position past
        // the end is ignored, and the search keeps its old value.
        if (position < values.size()) {
            search.setOption(option, values.get(position));
        }
    }

    @Override public final void onNothingSelected(AdapterView<?> parent) { }
}
