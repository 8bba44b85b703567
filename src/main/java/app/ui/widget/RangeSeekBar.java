/*
 * Draws a horizontal track with two draggable thumbs and turns touches into a selected integer
 * range from 0 to notchCount. onTouchEvent picks the nearer thumb on down, then moveSelectedThumb
 * maps each x to a notch and stores it through the clamping setters, whose invalidate makes onDraw
 * repaint track, selection and thumbs. valueToPixel is the one mapping from a normalized value to
 * x, shared by drawing and hit testing. While notchCount is zero the getters return 0 and the int
 * setters pin the thumbs to the ends.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

import util.DisplayUtils;

/**
 * A two-thumb range bar. Positions are kept normalized to [0, 1], and the integer values are
 * normalized * notchCount, rounded.
 */
public final class RangeSeekBar extends AppCompatImageView {
    /**
     * Colour of the selected segment and of each thumb.
     */
    public static final int ACTIVE_COLOR = Color.argb(255, 0, 153, 0);
    /**
     * Translucent colour for the unselected track and for the halo behind a pressed thumb.
     */
    public static final int SHADOW_COLOR = Color.argb(32, 0, 0, 0);
    /**
     * Id of the pointer that drives the drag; it is 255 until the first ACTION_DOWN sets it, and
     * it is reassigned when pointers go down or up.
     */
    public int activePointerId;
    /**
     * True while touches move a thumb; moveSelectedThumb itself does not read it.
     */
    public boolean dragging;
    public final int defaultHeight;
    public OnRangeSeekBarChangeListener listener;
    /**
     * X of the active pointer when it went down or became active, and the origin for the
     * touch-slop test on ACTION_MOVE.
     */
    public float lastTouchX;
    public double normalizedMaxValue;
    public double normalizedMinValue;
    /**
     * Number of steps across the bar, stored as a double; with 10, normalized 0.3 reads as value
     * 3.
     */
    public double notchCount;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 0: no thumb, 1: minimum thumb, 2: maximum thumb
    public int pressedThumb;
    public final RectF selectedRect;
    /**
     * Inset at each end of the track; valueToPixel puts 0 at thumbPadding and 1 at width minus
     * thumbPadding.
     */
    public final float thumbPadding;
    /**
     * Pixel distance from a thumb's centre within which ACTION_DOWN grabs it; it is also the
     * height used when the height spec is UNSPECIFIED.
     */
    public final int thumbTouchRadius;
    public int touchSlop;
    public final float trackHeight;
    public final RectF trackRect;

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar rangeSeekBar, int minValue, int maxValue);
    }

    /**
     * Min starts at its default 0.0 and max at 1.0, so the full range is selected; sizes are
     * turned from dp into pixels once here.
     */
    public RangeSeekBar(Context context) {
        super(context);
        this.thumbTouchRadius = DisplayUtils.dpToPx(context, 12);
        this.defaultHeight = this.thumbTouchRadius;
        this.trackHeight = DisplayUtils.dpToPx(context, 2.0f);
        this.thumbPadding = DisplayUtils.dpToPx(context, 15.0f);
        this.normalizedMaxValue = 1.0d;
        this.activePointerId = 255;
        this.trackRect = new RectF();
        this.selectedRect = new RectF();
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Both circles are centred vertically; a pressed thumb gets a 15 dp halo under a 9 dp dot, and
     * an unpressed one gets a 6 dp dot.
     */
    public final void drawThumb(float x, boolean pressed, Canvas canvas) {
        float radius = pressed ? 9.0f : 6.0f;
        if (pressed) {
            this.paint.setColor(SHADOW_COLOR);
            canvas.drawCircle(x, getHeight() * 0.5f, DisplayUtils.dpToPx(getContext(), 15.0f), this.paint);
        }
        this.paint.setColor(ACTIVE_COLOR);
        canvas.drawCircle(x, getHeight() * 0.5f, DisplayUtils.dpToPx(getContext(), radius), this.paint);
    }

    public final int getSelectedMaxValue() {
        // The result is rounded, since the normalized values are notch / notchCount and the product
        // can fall just short: 1 / 49 * 49 gives 0.9999999999999999, which is notch 1.
        return (int) Math.round(this.normalizedMaxValue * this.notchCount);
    }

    public final int getSelectedMinValue() {
        return (int) Math.round(this.normalizedMinValue * this.notchCount);
    }

    /**
     * Maps the active pointer's x to a notch and moves the pressed thumb there, reporting to the
     * listener only when a value changed.
     */
    public final void moveSelectedThumb(MotionEvent motionEvent) {
        float touchX = motionEvent.getX(motionEvent.findPointerIndex(this.activePointerId));
        float width = getWidth();
        float padding = this.thumbPadding;
        float doublePadding = 2 * padding;
        double normalized = 0.0d;
        // A bar no wider than both paddings leaves normalized at 0; otherwise the ratio is clamped
        // to [0, 1].
        if (!(width <= doublePadding)) {
            double ratio = (touchX - padding) / (width - doublePadding);
            if (0.0d < ratio) {
                normalized = ratio;
            }
            if (!(1.0d > normalized)) {
                normalized = 1.0d;
            }
        }
        // This truncates rather than rounds: width 330, padding 15, notchCount 10 and x 100 give
        // ratio 85 / 300 = 0.283 and notch 2.
        int value = (int) (normalized * this.notchCount);
        int selectedMinValue = getSelectedMinValue();
        int selectedMaxValue = getSelectedMaxValue();
        boolean changed = false;
        int thumb = this.pressedThumb;
        // The min thumb moves only below the max value and the max only above the min, so a drag
        // never makes them meet or cross; with pressedThumb 0 nothing moves.
        if (1 == thumb && value != selectedMinValue && value < selectedMaxValue) {
            setSelectedMinValue(value);
            changed = true;
        } else if (2 == thumb && value != selectedMaxValue && value > selectedMinValue) {
            setSelectedMaxValue(value);
            changed = true;
        }
        if (!changed) {
            return;
        }
        OnRangeSeekBarChangeListener onRangeSeekBarChangeListener = this.listener;
        if (onRangeSeekBarChangeListener != null) {
            onRangeSeekBarChangeListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    /**
     * Clamps to at least the min, then to at most 1, then to at least 0, so with the min in [0, 1]
     * the result lies in [min, 1].
     */
    private final void setNormalizedMaxValue(double value) {
        double minValue = this.normalizedMinValue;
        if (value < minValue) {
            value = minValue;
        }
        if (!(1.0d > value)) {
            value = 1.0d;
        }
        this.normalizedMaxValue = !(0.0d < value) ? 0.0d : value;
        invalidate();
    }

    /**
     * Mirror of setNormalizedMaxValue: with the max in [0, 1], the result lies in [0, max].
     */
    private final void setNormalizedMinValue(double value) {
        double maxValue = this.normalizedMaxValue;
        if (value > maxValue) {
            value = maxValue;
        }
        if (!(1.0d > value)) {
            value = 1.0d;
        }
        this.normalizedMinValue = !(0.0d < value) ? 0.0d : value;
        invalidate();
    }

    /**
     * With width 330 and padding 15, normalized 0.5 maps to 0.5 * 300 + 15 = 165.
     */
    public final float valueToPixel(double normalized) {
        return (float) ((normalized * (getWidth() - (2 * this.thumbPadding))) + this.thumbPadding);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(SHADOW_COLOR);
        this.paint.setAntiAlias(true);
        // The track spans between the paddings and is trackHeight tall, centred vertically; the
        // selected segment is drawn over it with the same vertical bounds.
        this.trackRect.set(this.thumbPadding, (getHeight() - this.trackHeight) * 0.5f, getWidth() - this.thumbPadding, (getHeight() + this.trackHeight) * 0.5f);
        canvas.drawRect(this.trackRect, this.paint);
        this.selectedRect.set(valueToPixel(this.normalizedMinValue), (getHeight() - this.trackHeight) * 0.5f, valueToPixel(this.normalizedMaxValue), (getHeight() + this.trackHeight) * 0.5f);
        this.paint.setColor(ACTIVE_COLOR);
        canvas.drawRect(this.selectedRect, this.paint);
        // Thumbs are drawn last so they sit on top of both bars; only the pressed one gets the
        // halo.
        drawThumb(valueToPixel(this.normalizedMinValue), 1 == this.pressedThumb, canvas);
        drawThumb(valueToPixel(this.normalizedMaxValue), 2 == this.pressedThumb, canvas);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int height;
        // UNSPECIFIED: width falls back to 200 and height to defaultHeight. Any other mode takes
        // the given size as is.
        int size = mode != View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.getSize(widthMeasureSpec) : 200;
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            height = this.defaultHeight;
        } else {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        // onMeasure must end in setMeasuredDimension; super is not called, so the drawable's size
        // plays no part.
        setMeasuredDimension(size, height);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
        Intrinsics.checkNotNullParameter(parcelable, "parcel");
        // Expects the Bundle built by onSaveInstanceState; the fields are written directly,
        // skipping the setters' clamping and invalidate.
        Bundle bundle = (Bundle) parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        this.normalizedMinValue = bundle.getDouble("MIN");
        this.normalizedMaxValue = bundle.getDouble("MAX");
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Wraps the superclass state with both normalized positions, under the keys that
        // onRestoreInstanceState reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", this.normalizedMinValue);
        bundle.putDouble("MAX", this.normalizedMaxValue);
        return bundle;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // A disabled bar returns false, so it does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        // The mask strips the pointer index.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // The last pointer in the event becomes the active one.
            int pointerId = motionEvent.getPointerId(motionEvent.getPointerCount() - 1);
            this.activePointerId = pointerId;
            float touchX = motionEvent.getX(motionEvent.findPointerIndex(pointerId));
            this.lastTouchX = touchX;
            // Distances are truncated to whole pixels; if either is within the touch radius the
            // nearer thumb wins, and a tie, such as both thumbs at one spot, goes to the max
            // thumb.
            int minDistance = (int) Math.abs(touchX - valueToPixel(this.normalizedMinValue));
            int maxDistance = (int) Math.abs(this.lastTouchX - valueToPixel(this.normalizedMaxValue));
            int radius = this.thumbTouchRadius;
            int thumb = 0;
            if (minDistance <= radius || maxDistance <= radius) {
                thumb = minDistance < maxDistance ? 1 : 2;
            }
            this.pressedThumb = thumb;
            if (thumb == 0) {
                // A miss goes to the superclass with no thumb pressed.
                return super.onTouchEvent(motionEvent);
            }
            setPressed(true);
            invalidate();
            this.dragging = true;
            // The thumb jumps to the touch at once, and the parent is asked not to intercept the
            // rest of the gesture so that it does not take the drag.
            moveSelectedThumb(motionEvent);
            ViewParent parent = getParent();
            if (parent == null) {
                return true;
            }
            parent.requestDisallowInterceptTouchEvent(true);
            return true;
        } else if (action != MotionEvent.ACTION_UP) {
            if (action != MotionEvent.ACTION_MOVE) {
                if (action != MotionEvent.ACTION_CANCEL) {
                    if (action != MotionEvent.ACTION_POINTER_DOWN) {
                        int newPointerIndex = 0;
                        if (action != MotionEvent.ACTION_POINTER_UP) {
                            // Actions other than down, up, move, cancel and pointer down or up are
                            // consumed with no effect.
                            return true;
                        }
                        // The action also holds the index of the pointer that went up.
                        int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                            // When the active pointer lifts, index 1 takes over if the lifted
                            // pointer was index 0, else index 0 takes over.
                            if (pointerIndex == 0) {
                                newPointerIndex = 1;
                            }
                            this.lastTouchX = motionEvent.getX(newPointerIndex);
                            this.activePointerId = motionEvent.getPointerId(newPointerIndex);
                        }
                    } else {
                        // A new pointer going down takes over as the active pointer.
                        int pointerCount = motionEvent.getPointerCount() - 1;
                        this.lastTouchX = motionEvent.getX(pointerCount);
                        this.activePointerId = motionEvent.getPointerId(pointerCount);
                    }
                } else if (this.dragging) {
                    this.dragging = false;
                    setPressed(false);
                }
                invalidate();
                return true;
            } else if (this.pressedThumb == 0) {
                return true;
            } else {
                if (this.dragging) {
                    moveSelectedThumb(motionEvent);
                    return true;
                }
                // Without a drag in progress, the pointer must move more than touchSlop from
                // lastTouchX before a drag begins.
                if (!(Math.abs(motionEvent.getX(motionEvent.findPointerIndex(this.activePointerId)) - this.lastTouchX) > this.touchSlop)) {
                    return true;
                }
                setPressed(true);
                invalidate();
                this.dragging = true;
                moveSelectedThumb(motionEvent);
                ViewParent parent = getParent();
                if (parent == null) {
                    return true;
                }
                parent.requestDisallowInterceptTouchEvent(true);
                return true;
            }
        } else {
            // On release the thumb is placed at the release point once more; when no drag was
            // running, dragging is raised only around that call.
            if (this.dragging) {
                moveSelectedThumb(motionEvent);
                this.dragging = false;
                setPressed(false);
            } else {
                this.dragging = true;
                moveSelectedThumb(motionEvent);
                this.dragging = false;
            }
            this.pressedThumb = 0;
            invalidate();
            return true;
        }
    }

    /**
     * Resets the selection to the whole range, so count 10 reads as 0 to 10; this neither redraws
     * nor notifies the listener.
     */
    public final void setNotchCount(int count) {
        this.notchCount = (double) count;
        this.normalizedMinValue = 0.0d;
        this.normalizedMaxValue = 1.0d;
    }

    /**
     * Only moveSelectedThumb calls the listener, so changes made through the setters are not
     * reported.
     */
    public final void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener onRangeSeekBarChangeListener) {
        Intrinsics.checkNotNullParameter(onRangeSeekBarChangeListener, "listener");
        this.listener = onRangeSeekBarChangeListener;
    }

    /**
     * With notchCount 0 the max goes to 1.0; otherwise value / notchCount is clamped, so with 10
     * notches, 7 gives 0.7 and 12 gives 1.0.
     */
    public final void setSelectedMaxValue(int value) {
        double notches = this.notchCount;
        boolean noNotches = false;
        int isEmpty = 0.0d == notches ? 1 : 0;
        boolean useZero = true;
        if (isEmpty != 0) {
            setNormalizedMaxValue(1.0d);
            return;
        }
        if (0.0d == notches) {
            noNotches = true;
        }
        if (!noNotches) {
            useZero = false;
        }
        setNormalizedMaxValue(!useZero ? ((double) value) / notches : 0.0d);
    }

    /**
     * With notchCount 0 the min goes to 0.0; otherwise value / notchCount is clamped into [0,
     * max].
     */
    public final void setSelectedMinValue(int value) {
        double notches = this.notchCount;
        boolean noNotches = false;
        boolean isEmpty = 0.0d == notches;
        boolean useZero = true;
        if (isEmpty) {
            setNormalizedMinValue(0.0d);
            return;
        }
        if (0.0d == notches) {
            noNotches = true;
        }
        if (!noNotches) {
            useZero = false;
        }
        setNormalizedMinValue(!useZero ? ((double) value) / notches : 0.0d);
    }
}
