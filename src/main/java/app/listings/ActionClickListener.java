package app.listings;

import android.app.AlertDialog;
import android.view.View;

import ca.valrivo.carpagesconsumer.R;
import ca.valrivo.carpagesconsumer.widget.LoadingView;

/**
 * Kind 0 asks before resetting the search. Any other kind invokes the target as a callback.
 */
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
                SearchFragment.RowAdapter adapter = (SearchFragment.RowAdapter) this.target;
                s3.e_2.t(adapter, "this$0");
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.fragment.getActivity()).setMessage(R.string.reset_search);
                SearchFragment owner = adapter.fragment;
                int defaultPosition = SearchFragment.RowAdapter.DEFAULT_POSITION;
                // OK sits on the negative button and performs the reset. Cancel does nothing.
                builder.setNegativeButton(R.string.alert_ok, new ResetSearchClickListener(owner, adapter)).setNeutralButton(R.string.alert_cancel, NoOpDialogListener.CANCEL).show();
                return;

            default:
                r5.a_2 callback = (r5.a_2) this.target;
                int defaultState = LoadingView.DEFAULT_STATE;
                s3.e_2.t(callback, "$callback");
                callback.a();
                return;
        }
    }
}
