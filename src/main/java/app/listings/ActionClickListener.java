/*
 * Click listener with two roles, selected by kind. Kind 0 asks for confirmation before resetting
 * the search form, and any other kind runs a stored callback.
 */
package app.listings;

import android.app.AlertDialog;
import android.view.View;

import ca.valrivo.carpagesconsumer.R;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (this.kind) {

            case 0:
                // For kind 0, target must be the form's row adapter. OK is wired to the negative
                // button and Cancel to the neutral one, and only OK resets the search.
                SearchFragment.RowAdapter adapter = (SearchFragment.RowAdapter) this.target;
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.fragment.getActivity()).setMessage(R.string.reset_search);
                SearchFragment owner = adapter.fragment;
                builder.setNegativeButton(R.string.alert_ok, new ResetSearchClickListener(owner, adapter)).setNeutralButton(R.string.alert_cancel, NoOpDialogListener.CANCEL).show();
                return;

            default:
                // For any other kind, target must be a Function0, or the cast throws
                // ClassCastException.
                Function0 callback = (Function0) this.target;
                callback.invoke();
                return;
        }
    }
}
