/*
 * Edits a string search option in an EditText that shows the keyword hint. Each bind checks the
 * option's type and detaches the watcher left by the view's previous bind. It then fills in the
 * stored text, empty when unset, and installs a new SearchWatchers.SearchTextWatcher that writes
 * edits to this row's option. That watcher is kept in the EditText's tag.
 */
package app.search.rows;

import android.view.View;
import android.widget.EditText;

import app.lookup.SearchOptions;
import app.lookup.SearchOptions.SearchOption;
import app.lookup.VehicleMetadata;
import app.settings.SettingsAdapter.SettingsRow;
import app.ui.SearchWatchers;
import ca.valrivo.carpagesconsumer.R;
import kotlin.jvm.internal.Reflection;

import java.util.Objects;

public final class TextInputRow extends SettingsRow {
    public SearchOption option;
    public int hintRes;

    public TextInputRow(SearchOptions search, VehicleMetadata metadata, SearchOption option) {
        super(search, metadata);
        this.option = option;
        this.hintRes = R.string.search_row_keyword_hint;
    }

    @Override public final View bindView(View view) {
        EditText input = view.findViewById(R.id.edittext);
        // only string options can back a text field
        if (!Objects.equals(option.valueType, Reflection.getOrCreateKotlinClass(String.class))) {
            throw new IllegalArgumentException(option.name()
                    + " does not appear to be convertible to a String!");
        }
        // The watcher of an earlier bind of this EditText goes first, so setText below and later
        // edits reach only this row's option.
        input.removeTextChangedListener((SearchWatchers.SearchTextWatcher) input.getTag());
        Object value = search.options.get(option);
        // No watcher is attached while setText runs, so filling in the stored value does not write
        // back to any option.
        input.setText((String) (value == null ? "" : value));
        input.setHint(hintRes);
        SearchWatchers.SearchTextWatcher watcher = new SearchWatchers.SearchTextWatcher(input, search, option);
        input.addTextChangedListener(watcher);
        // The tag is the handle the next bind uses to remove this watcher; on a first bind no tag
        // is set yet.
        input.setTag(watcher);
        return view;
    }

    @Override public final int getViewType() {
        return 11;
    }

    @Override public final SearchOption getOption() {
        return option;
    }

    @Override public final int getLayoutId() {
        return R.layout.row_edittext;
    }
}
