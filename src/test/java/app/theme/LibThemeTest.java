/*
 * Checks that ElevationOverlayConfig reads its enabled flag and its overlay, accent and surface
 * colors from the app theme. Each color must equal the matching color resource.
 */
package app.theme;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import ca.valrivo.carpagesconsumer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibThemeTest {
    @Test public void readsTheOverlaySettingsFromTheTheme() {
        // Wraps the application in AppTheme so the config reads that theme's attributes.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ElevationOverlayConfig config = new ElevationOverlayConfig(context);
        assertTrue(config.enabled);
        assertEquals(ContextCompat.getColor(context, R.color.elevation_overlay), config.overlayColor);
        assertEquals(ContextCompat.getColor(context, R.color.primary), config.accentColor);
        assertEquals(ContextCompat.getColor(context, R.color.surface), config.surfaceColor);
    }
}
