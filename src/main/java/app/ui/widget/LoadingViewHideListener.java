package app.ui.widget;

import android.animation.Animator;
import android.view.View;

import ca.valrivo.carpagesconsumer.widget.LoadingView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Finishes hiding a LoadingView once its animation ends.
 */
public final class LoadingViewHideListener implements Animator.AnimatorListener {
    public final LoadingView loadingView;

    public LoadingViewHideListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        // A cancelled Animator still calls onAnimationEnd, so this runs on cancel too. The next
        // action runs before the view is set to GONE.
        LoadingView.runNextAction(this.loadingView);
        this.loadingView.setVisibility(View.GONE);
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }
}
