/*
 * Converts density-independent pixels to pixels using the context's display density.
 */
package util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels for the context's display.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Whole pixels, rounded to the nearest. */
    public static int dpToPx(Context context, int dp) {
        // For example, 3 dp at density 1.5 gives 4.5, which rounds to 5.
        return Math.round(dpToPx(context, (float) dp));
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
