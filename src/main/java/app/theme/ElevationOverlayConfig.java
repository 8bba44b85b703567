package app.theme;

import android.content.Context;
import android.util.TypedValue;

import ca.valrivo.carpagesconsumer.R;

import p3.b_2;

import s.d_2;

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
        TypedValue typedValue = b_2.a(context, R.attr.elevationOverlayEnabled);
        // Enabled only for a non-zero boolean attribute value
        this.enabled = (typedValue == null || typedValue.type != 18 || typedValue.data == 0) ? false : true;
        this.overlayColor = d_2.l(context, R.attr.elevationOverlayColor);
        this.accentColor = d_2.l(context, R.attr.elevationOverlayAccentColor);
        this.surfaceColor = d_2.l(context, R.attr.colorSurface);
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
