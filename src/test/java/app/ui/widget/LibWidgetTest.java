/*
 * Covers three widget helpers. ContextCombiner.primary folds coroutine context elements together,
 * RangeSeekBar turns a touch drag into a notch value, and ViewActionRunnable triggers an action on
 * a toolbar.
 */
package app.ui.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import ca.valrivo.carpagesconsumer.R;
import kotlin.coroutines.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibWidgetTest {
    /**
     * A context element whose toString is its name, so a combined context prints its elements in
     * order.
     */
    static class El extends AbstractCoroutineContextElement {
        final String name;
        El(CoroutineContext.Key<?> key, String name) { super(key); this.name = name; }
        @Override public String toString() { return name; }
    }

    /**
     * Passes continuations through unchanged. It uses the shared ContinuationInterceptor key,
     * which marks it as the interceptor.
     */
    static class Interceptor extends El implements ContinuationInterceptor {
        Interceptor() { super(ContinuationInterceptor.Key, "i"); }
        @Override public <T> Continuation<T> interceptContinuation(Continuation<? super T> c) { return (Continuation<T>) c; }
        @Override public void releaseInterceptedContinuation(Continuation<?> c) { }
    }

    @Test public void combinedContextKeepsTheInterceptorOutermost() {
        // Each element gets its own anonymous key, so a and b do not replace each other.
        CoroutineContext acc = new El(new CoroutineContext.Key<El>() { }, "a").plus(new Interceptor());
        CoroutineContext joined = new El(new CoroutineContext.Key<El>() { }, "b").<CoroutineContext>fold(acc, ContextCombiner.primary);
        // b is added after a, but the interceptor i still prints last.
        assertEquals("[a, b, i]", joined.toString());
    }

    @Test public void draggingTheMinThumbMovesItToTheNotchUnderThePointer() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication());
        bar.setNotchCount(10);
        // Lays out a 330-pixel-wide bar so that valueToPixel has a width to map onto.
        bar.layout(0, 0, 330, 40);
        int[] seen = new int[2];
        bar.setOnRangeSeekBarChangeListener((b, min, max) -> { seen[0] = min; seen[1] = max; });
        // valueToPixel takes a fraction of the range. Dragging the min thumb from 0 to 0.55 of ten
        // notches leaves it on notch 5, while max stays at 10.
        float start = bar.valueToPixel(0), middle = bar.valueToPixel(0.55);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, start, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, middle, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, middle, 20, 0));
        assertArrayEquals(new int[] {5, 10}, seen);
        assertEquals(5, bar.getSelectedMinValue());
        bar.setNotchCount(49);
        bar.setSelectedMinValue(1);   // 1 / 49 * 49 falls just short of 1
        // The getter still answers 1, so the floating-point shortfall does not lose a notch.
        assertEquals(1, bar.getSelectedMinValue());
    }

    @Test public void toolbarActionOpensTheOverflowMenu() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Toolbar toolbar = new Toolbar(activity);
        toolbar.inflateMenu(R.menu.main);
        activity.setContentView(toolbar);
        shadowOf(getMainLooper()).idle();
        // The first idle lets the inflated menu settle. ViewActionRunnable then runs with 2, and
        // the second idle lets the overflow menu open.
        new ViewActionRunnable(toolbar, 2).run();
        shadowOf(getMainLooper()).idle();
        assertTrue(toolbar.isOverflowMenuShowing());
    }
}
