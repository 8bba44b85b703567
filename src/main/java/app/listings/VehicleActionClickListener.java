/*
 * Handles the vehicle screen's action bar by view id. Call, email and map act on the fragment's
 * current vehicle through its host activity. Email opens the message screen with the vehicle's
 * itemId under the vehicleId extra.
 */
package app.listings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import actions.VehicleActions;
import ca.valrivo.carpagesconsumer.R;
import ca.valrivo.carpagesconsumer.activity.MessageActivity;
import ca.valrivo.carpagesconsumer.fragment.VehicleViewFragment;
import app.lookup.VehicleDetails;

import kotlin.jvm.internal.Intrinsics;

public final class VehicleActionClickListener implements View.OnClickListener {
    public final VehicleViewFragment fragment;

    public VehicleActionClickListener(VehicleViewFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onClick(View button) {
        VehicleViewFragment frag = this.fragment;

        // Ids other than the three bar buttons fall through and do nothing.
        switch (button.getId()) {
            case R.id.bar_call:
                Activity target = frag.requireActivity();
                VehicleDetails vehicle = frag.vehicle;
                VehicleActions.call(target, vehicle);
                break;

            case R.id.bar_email:
                Activity activity = frag.requireActivity();
                VehicleDetails emailVehicle = frag.vehicle;
                // A null vehicle throws here before the message screen is started.
                Intrinsics.checkNotNullParameter(emailVehicle, "vehicle");
                Intent intent = new Intent(activity, MessageActivity.class);
                intent.putExtra("vehicleId", emailVehicle.itemId);
                activity.startActivity(intent);
                break;

            case R.id.bar_map:
                // This reuses the target and vehicle locals declared in the call case, which share
                // the switch's scope. They are assigned again here before use.
                target = frag.requireActivity();
                vehicle = frag.vehicle;
                VehicleActions.showOnMap(target, vehicle);
                break;

        }
    }
}
