/*
 * Animator listener that hides a NetworkImageView's progress bar when an animation ends; the
 * start, repeat and cancel callbacks do nothing beyond a null check.
 */
package app.ui.widget;

import android.animation.Animator;
import android.view.View;

import ca.valrivo.carpagesconsumer.widget.NetworkImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ImageHideListener implements Animator.AnimatorListener {
    public final NetworkImageView imageView;

    public ImageHideListener(NetworkImageView networkImageView) {
        this.imageView = networkImageView;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        // checkNotNullParameter throws if the animator is null, and that check is the only effect
        // of this callback and of onAnimationRepeat and onAnimationStart.
        Intrinsics.checkNotNullParameter(animator, "animation");
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        // A cancelled Animator also reaches onAnimationEnd, so the bar is hidden in that case as
        // well.
        this.imageView.progressBar.setVisibility(View.GONE);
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
