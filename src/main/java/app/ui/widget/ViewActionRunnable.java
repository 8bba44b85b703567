/*
 * Runs one view action chosen by actionId: 0 resets a LoadingView to progress, 1 shows loading
 * without retry, and any other id shows a Toolbar's overflow menu. The target is cast to the type
 * each case needs, so it must match the id.
 */
package app.ui.widget;

import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import ca.valrivo.carpagesconsumer.widget.LoadingView;

public final class ViewActionRunnable implements Runnable {
    public final int actionId;
    public final ViewGroup target;

    public ViewActionRunnable(ViewGroup viewGroup, int action) {
        this.actionId = action;
        this.target = viewGroup;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 0:
                LoadingView.resetToProgress((LoadingView) this.target);
                return;
            case 1:
                LoadingView.showLoadingWithoutRetry((LoadingView) this.target);
                return;
            default:
                ((Toolbar) this.target).showOverflowMenu();
                return;
        }
    }
}
