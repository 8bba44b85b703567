package app.theme;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import ca.valrivo.carpagesconsumer.R;

public final class ElevationOverlayConfig {
    public final int accentColor;
    public final float density;
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;
    /**
     * Rounds to 5.
     */
    public static final int ELEVATION = (int) Math.round(5.1000000000000005d);

    public ElevationOverlayConfig(Context context) {
        TypedValue typedValue = resolve(context, R.attr.elevationOverlayEnabled);
        // Enabled only for a non-zero boolean attribute value
        this.enabled = (typedValue == null || typedValue.type != TypedValue.TYPE_INT_BOOLEAN || typedValue.data == 0) ? false : true;
        this.overlayColor = color(context, R.attr.elevationOverlayColor);
        this.accentColor = color(context, R.attr.elevationOverlayAccentColor);
        this.surfaceColor = color(context, R.attr.colorSurface);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /** The theme's resolved value for attr, or null when the theme does not set it. */
    static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /** The theme's colour for attr, read through its colour resource when it names one. */
    static int color(Context context, int attr) {
        TypedValue value = resolve(context, attr);
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }
}
