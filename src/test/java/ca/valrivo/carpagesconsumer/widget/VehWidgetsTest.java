/*
 * Checks two view helpers. RatioRelativeLayout sizes its height from its width within a maximum
 * and passes that height to a child that matches it. SwipeImageListener swaps the image on the
 * seventh horizontal swipe.
 */
package ca.valrivo.carpagesconsumer.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import app.ui.SwipeImageListener;
import ca.valrivo.carpagesconsumer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test public void ratioLayoutTakesItsHeightFromWidthUpToItsMax() {
        // The header row is inflated so the layout carries its XML attributes, such as its height
        // ratio.
        View row = LayoutInflater.from(context).inflate(R.layout.vehicle_header_row, null);
        RatioRelativeLayout layout = row.findViewById(R.id.photopager_container);
        int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        // An unspecified height lets the layout choose, so 400 px wide gives 300 px tall.
        layout.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, layout.getMeasuredHeight()); // heightRatio 0.75
        layout.layout(0, 0, 400, 300);
        View pager = layout.findViewById(R.id.photopager);
        assertEquals(300, pager.getHeight());   // a child that matches the parent takes its height
        // The cap overrides the ratio: the 300 px from 400 × 0.75 is cut to 120.
        layout.setMaxHeight(120);
        layout.requestLayout();
        layout.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(120, layout.getMeasuredHeight());
        layout.layout(0, 0, 400, 120);
        assertEquals(120, pager.getHeight());   // and again after a resize
    }

    @Test public void seventhHorizontalSwipeShowsTheNoPhotoArt() {
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.nophoto);
        SwipeImageListener listener = new SwipeImageListener(context, image);
        for (int swipe = 1; swipe <= 7; swipe++) {
            // Each swipe starts a second after the last, so no two are read as one gesture.
            long t = SystemClock.uptimeMillis() + swipe * 1000L;
            // A drag from x 0 through 150 to 300 at a fixed y of 10 makes a 300 px horizontal
            // swipe.
            listener.onTouch(image, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
            listener.onTouch(image, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 10, 0));
            listener.onTouch(image, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 10, 0));
            // Swipes 1 to 6 leave the no-photo art; the seventh swaps it for nofoto.
            int expected = swipe < 7 ? R.drawable.nophoto : R.drawable.nofoto;
            assertEquals(expected, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // The listener counts every swipe.
        assertEquals(7, listener.swipeCount);
    }
}
