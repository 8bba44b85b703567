/*
 * Checks that LoadingView queues its state changes, running each only after the previous state's
 * fade. Retry shows at once, the hide that follows waits for a second of looper time, and after
 * showLoading the view ends up gone.
 */
package ca.valrivo.carpagesconsumer.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ca.valrivo.carpagesconsumer.R;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {
    @Test
    public void queuedStatesRunInTurnEachAfterTheLastFade() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView view = new LoadingView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        // A one-element array serves as a counter that the lambda can change.
        int[] retries = {0};
        view.showRetry(() -> {
            retries[0]++;
            // The callback is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        view.hideLoading();
        // The retry state runs at once; hideLoading waits for its fade.
        view.findViewById(R.id.retry_button).performClick();
        assertEquals(1, retries[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the queued state has run, retry no longer calls back.
        view.findViewById(R.id.retry_button).performClick();
        assertEquals(1, retries[0]);
        // The status panel has faded out while the progress indicator stays opaque.
        assertEquals(1f, view.findViewById(R.id.progress).getAlpha(), 0f);
        assertEquals(0f, view.findViewById(R.id.status_container).getAlpha(), 0f);
        view.showLoading();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, view.getVisibility());
    }
}
