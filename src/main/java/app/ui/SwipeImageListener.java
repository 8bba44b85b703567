/*
 * Counts horizontal flings on an image and, after a set number of them, replaces its picture with
 * the nofoto drawable. Touch events reach a GestureDetector through onTouch, and the detector's
 * answer becomes onTouch's return value. Of the gesture callbacks, only onDown and onFling affect
 * anything. swipeCount keeps the count across gestures.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import ca.valrivo.carpagesconsumer.R;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeImageListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;
    public final ImageView imageView;
    public int swipeCount;

    public SwipeImageListener(Context context, ImageView view) {
        this.imageView = view;
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
                // Returning true for the down event makes onTouch claim the gesture, so the view
                // keeps getting the later moves and the detector can report a fling; with false
                // the rest of the gesture would not arrive.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Intrinsics.checkNotNullParameter(e1, "e1");
                Intrinsics.checkNotNullParameter(e2, "e2");
                // Count horizontal swipes only
                if (Math.abs(e1.getX() - e2.getX()) > 100) {
                    int count = swipeCount + 1;
                    swipeCount = count;
                    // The test is equality, and nothing here resets the count, so only the seventh
                    // counted fling sets the image and later flings leave it as it is.
                    if (count == 7) {
                        imageView.setImageResource(R.drawable.nofoto);
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Intrinsics.checkNotNullParameter(e1, "e1");
                Intrinsics.checkNotNullParameter(e2, "e2");
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(event, "event");
        return gestureDetector.onTouchEvent(event);
    }
}
