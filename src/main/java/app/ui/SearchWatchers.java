/*
 * Holds a text watcher that copies an EditText's current contents into one SearchOptions entry
 * after each edit. The view is held through a weak reference so the watcher does not keep it
 * reachable. Once the view has been collected, afterTextChanged does nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.lookup.SearchOptions;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class SearchWatchers {

    public static final class SearchTextWatcher implements TextWatcher {
        public WeakReference<EditText> editText;
        public SearchOptions search;
        public SearchOptions.SearchOption option;

        public SearchTextWatcher(EditText editText, SearchOptions search, SearchOptions.SearchOption option) {
            // Throws at once if search or option is null; editText is not checked here.
            Intrinsics.checkNotNullParameter(search, "search");
            Intrinsics.checkNotNullParameter(option, "option");
            this.search = search;
            this.option = option;
            this.editText = new WeakReference<>(editText);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String value;
            // Reads the view's full current text rather than the editable argument and stores it
            // under the option this watcher was built for.
            EditText editText = this.editText.get();
            if (editText != null) {
                Editable text = editText.getText();
                if (text == null || (value = text.toString()) == null) {
                    return;
                }
                this.search.setOption(this.option, value);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }
}
