/*
 * Turns taps on the vehicle view into action bar toggles. A single tap-up and a double tap each
 * call the fragment's static toggleActionBar and report the event as handled.
 */
package ca.valrivo.carpagesconsumer.fragment;

import android.content.Context;
import android.view.MotionEvent;

import ui.TapGestureListener;

public final class VehicleGestureListener extends TapGestureListener {
	public final VehicleViewFragment fragment;


	public VehicleGestureListener(Context context, VehicleViewFragment vehicleViewFragment) {
		super(context);
		this.fragment = vehicleViewFragment;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		VehicleViewFragment.toggleActionBar(fragment);
		// The parent's double-tap handling still runs after the toggle. Its return value is
		// ignored in favour of true.
		super.onDoubleTap(e);
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		VehicleViewFragment.toggleActionBar(fragment);
		return true;
	}
}
