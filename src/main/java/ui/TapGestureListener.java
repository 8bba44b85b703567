/*
 * A PhotoSlideView that feeds every touch to a GestureDetector. Confirmed single taps and double
 * taps go to two overridable methods, which both return false unless a subclass overrides them.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import widgets.PhotoSlideView;

/**
 * A photo page whose touches go through a GestureDetector: a confirmed single tap reaches
 * onSingleTapUp, a double tap reaches onDoubleTap (and no single tap then).
 */
public class TapGestureListener extends PhotoSlideView {
    public final GestureDetector detector;

    public TapGestureListener(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it. The view then
                // keeps getting the rest of the gesture, and the detector can recognise taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The tap is confirmed only after the double-tap timeout passes with no second
                // tap, so a double tap never also reports a single tap.
                return TapGestureListener.this.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return TapGestureListener.this.onDoubleTap(e);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's answer is final: FrameLayout's own touch handling, such as click
        // listeners, is never reached.
        return detector.onTouchEvent(event);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }
}
