/*
 * A spinner row whose entries are grouped under optional header lines, labelled with the make
 * string. groups, filled in order through addGroup, defines a flat list of positions: each group
 * contributes its header, if non-null, followed by its values. indexOfValue, valueAt and
 * GroupedAdapter all walk that same layout, so the stored value, the spinner selection and the
 * drop-down line up. Header positions carry no value, so the adapter disables them and draws them
 * bold.
 */
package app.search.rows;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.VehicleMetadata;
import model.Option;
import ca.valrivo.carpagesconsumer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Represents a spinner whose values are grouped under headers */
public class SpinnerSectionRow extends SpinnerRow {

    /**
     * Must be filled before bindView builds the adapter, because the adapter copies the labels
     * once when it is constructed.
     */
    public ArrayList<Pair<String, List<Option>>> groups = new ArrayList<>();

    public SpinnerSectionRow(SearchOptions search, VehicleMetadata metadata, SearchOption option) {
        super(search, metadata, option, R.string.search_row_make);
    }

    @Override public final BaseAdapter createAdapter(Context context) {
        return new GroupedAdapter(context);
    }

    /**
     * With groups ("A", [x, y]) and ("B", [z]), positions are A=0, x=1, y=2, B=3 and z=4, so z
     * yields 4.
     */
    @Override public final synchronized int indexOfValue(Option value) {
        // A null value matches nothing and returns -1, which SpinnerRow.bindView treats as not
        // found.
        if (value == null) {
            return -1;
        }
        int index = 0;
        for (Pair<String, List<Option>> item : groups) {
            String header = item.first;
            List<Option> values = item.second;
            if (header != null) {
                index++;
            }
            if (values != null) {
                for (Option thisItem : values) {
                    if (Objects.equals(thisItem, value)) {
                        return index;
                    }
                    index++;
                }
            }
        }
        return -1;
    }

    public final synchronized SpinnerSectionRow addGroup(String header, List<Option> values) {
        groups.add(new Pair<>(header, values));
        return this;
    }

    /** Returns the value at a spinner position, or null for a header. */
    public final synchronized Option valueAt(int index) {
        int offset = 0;
        for (Pair<String, List<Option>> item : groups) {
            String header = item.first;
            List<Option> values = item.second;
            // The post-increment runs only when the group has a header, so a header-less group
            // takes up no position of its own.
            if (header != null && offset++ == index) {
                return null;
            }
            int thisCount = values.size();
            // With the groups above, index 3 returns null for header B, and index 4 reaches here
            // with offset 4 and returns z; an index past the end falls through to null.
            if (index < offset + thisCount) {
                return values.get(index - offset);
            }
            offset += thisCount;
        }
        return null;
    }

    @Override public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Option selected = valueAt(position);
        if (selected == null) {
            // a header carries no value
            parent.setSelection(position);
        } else {
            selectValue(selected);
        }
    }

    /**
     * Built on each bind from groups; labels are copied, so groups added later show up only on the
     * next bind.
     */
    public final class GroupedAdapter extends ArrayAdapter<String> {

        public GroupedAdapter(Context context) {
            super(context, android.R.layout.simple_spinner_dropdown_item);

            final List<String> names;
            // This locks the adapter instance, not the row whose methods are synchronized.
            synchronized (this) {
                names = new ArrayList<>();
                for (Pair<String, List<Option>> group : groups) {
                    String header = group.first;
                    List<Option> options = group.second;
                    if (header != null) {
                        names.add(header);
                    }
                    for (Option option : options){
                        if (option != null) {
                            names.add(option.title);
                        }
                    }
                }
            }
            addAll(names);
        }

        @Override public final View getDropDownView(
                int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            // The cast relies on simple_spinner_dropdown_item, whose text1 view is a
            // CheckedTextView.
            TextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
            boolean isHeader = (valueAt(position) == null);
            textView.setTypeface(isHeader ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (isHeader) {
                // Headers get a leading tab as well as bold type; only the displayed text changes,
                // not the adapter's strings.
                textView.setText("\t" + textView.getText());
            }
            return view;
        }

        /**
         * Disabled header positions cannot be picked in the drop-down; areAllItemsEnabled
         * returning false makes the list ask isEnabled for each position.
         */
        @Override public final boolean isEnabled(int position) {
            return valueAt(position) != null;
        }

        @Override public final boolean areAllItemsEnabled() {
            return false;
        }
    }
}
