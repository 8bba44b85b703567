/*
 * Dialog button listener that does nothing, so a tap only closes the dialog. The two shared
 * instances differ only in their kind value.
 */
package app.listings;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    public static final NoOpDialogListener CANCEL = new NoOpDialogListener(0);
    public static final NoOpDialogListener DISMISS = new NoOpDialogListener(1);

    public final int kind;

    public NoOpDialogListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface it, int i) {
    }
}
