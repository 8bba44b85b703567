/*
 * Reads the newest cached fix from the system LocationManager and converts it to the app's LatLng.
 * It never requests fresh updates.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import model.LatLng;

/** The device's position as the system last knew it. */
public final class DeviceLocator {
  private DeviceLocator() {
  }

  /** The newest last known fix over all providers, or null without one or without permission. */
  public static LatLng locate(Context context) {
    // Either permission is enough. Only when both are missing does it return null, before the
    // manager is touched.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return null;
    }
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (manager == null) {
      return null;
    }
    Location best = null;
    // Every provider listed is asked, enabled or not, and the latest timestamp wins. For example,
    // a GPS fix at time 1000 beats a network fix at 500.
    for (String provider : manager.getAllProviders()) {
      Location fix = manager.getLastKnownLocation(provider);
      if (fix != null && (best == null || fix.getTime() > best.getTime())) {
        best = fix;
      }
    }
    return best == null ? null : new LatLng(best.getLatitude(), best.getLongitude());
  }
}
