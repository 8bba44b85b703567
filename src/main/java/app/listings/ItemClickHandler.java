/*
 * Handles list item taps for two fragments, selected by kind. On the search form, a tap on the
 * location row calls onSearchCleared on the fragment's state store. On the vehicle detail screen,
 * the contact rows start a call, show the map, or open the message screen for the fragment's
 * vehicle.
 */
package app.listings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import actions.VehicleActions;
import androidx.fragment.app.Fragment;
import ca.valrivo.carpagesconsumer.activity.MessageActivity;
import ca.valrivo.carpagesconsumer.fragment.VehicleViewFragment;
import app.lookup.VehicleDetails;
import app.search.rows.LocationRow;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {

    public final int kind;
    public final Fragment owner;

    public ItemClickHandler(Fragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.kind) {
            case 0: {
                SearchFragment owner = (SearchFragment) this.owner;
                SearchFragment.RowAdapter adapter = owner.adapter;
                Intrinsics.checkNotNull(adapter);
                // position indexes the adapter's rows, and a tap on any row other than the
                // location row does nothing.
                Object row = adapter.rowAt(position);
                if (row instanceof LocationRow) {
                    owner.stateStore.onSearchCleared();
                }
                return;
            }

            default: {
                VehicleViewFragment owner = (VehicleViewFragment) this.owner;


                VehicleViewFragment.VehicleRowAdapter listAdapter = owner.listAdapter;
                Intrinsics.checkNotNull(listAdapter);
                // The item is cast to RowType below. A non-RowType item throws ClassCastException,
                // and a null item makes the enum switch throw NullPointerException.
                Object row = listAdapter.getItem(position);
                // The contact rows call, show the map or open messaging; other rows do nothing.
                switch ((VehicleViewFragment.RowType) row) {
                    case CONTACT_CALL:
                        Activity callActivity = owner.requireActivity();
                        VehicleDetails callVehicle = owner.vehicle;
                        VehicleActions.call(callActivity, callVehicle);
                        break;
                    case CONTACT_MAP:
                        Activity mapActivity = owner.requireActivity();
                        VehicleDetails mapVehicle = owner.vehicle;
                        VehicleActions.showOnMap(mapActivity, mapVehicle);
                        break;
                    case CONTACT_MESSAGE:
                        Activity activity = owner.requireActivity();
                        VehicleDetails vehicle = owner.vehicle;
                        // A null vehicle throws here before any activity is started.
                        Intrinsics.checkNotNullParameter(vehicle, "vehicle");
                        Intent intent = new Intent(activity, MessageActivity.class);
                        // The message screen receives the vehicle's itemId under the extra key
                        // vehicleId.
                        intent.putExtra("vehicleId", vehicle.itemId);
                        activity.startActivity(intent);
                        break;
                }
            }
        }
    }
}
