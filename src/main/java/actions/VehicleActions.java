/*
 * Each action first posts an action request for the vehicle's itemId, tagged "call" or "map", and
 * only then starts an activity. The request is therefore sent even when no app handles the intent,
 * in which case startActivity throws ActivityNotFoundException.
 */
package actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.lookup.SearchAnalyticsKt;
import app.lookup.VehicleDetails;

/**
 * The vehicle screen's actions on its vendor: each opens another app and posts its action request.
 */
public final class VehicleActions {

    private VehicleActions() {
    }

    /** Opens the dialer with the vendor's phone number. */
    public static void call(Activity activity, VehicleDetails vehicle) {
        SearchAnalyticsKt.postActionRequest(vehicle.itemId, "call");
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", vehicle.vendorPhone, null)));
    }

    /** Views the vehicle's coordinates on a map, labelled with its address. */
    public static void showOnMap(Activity activity, VehicleDetails vehicle) {
        SearchAnalyticsKt.postActionRequest(vehicle.itemId, "map");
        String coordinates = vehicle.getCoordinates();
        // With coordinates "43.6,-79.4" and address "1 Main St" the URI becomes
        // geo:43.6,-79.4?q=43.6%2C-79.4(1%20Main%20St). The query is encoded so that spaces or
        // commas in the address cannot break the URI.
        Uri uri = Uri.parse("geo:" + coordinates + "?q=" + Uri.encode(coordinates + "(" + vehicle.address + ")"));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
