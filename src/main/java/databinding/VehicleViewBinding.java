/*
 * Only carries views handed to its constructor, which does no lookup or null check. Every field is
 * public and final, and getRoot returns the rootView field, so the root can be reached either way.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import ca.valrivo.carpagesconsumer.widget.LoadingView;

/**
 * The views of vehicle_view, looked up once by the fragment that inflates it.
 */
public final class VehicleViewBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final RelativeLayout barCall;
    public final RelativeLayout barEmail;
    public final RelativeLayout barMap;
    public final LinearLayout bottomBar;
    public final ListView listview;
    public final LoadingView loadingview;

    /**
     * Arguments are stored as given, so a null view stays null until some caller uses it.
     */
    public VehicleViewBinding(FrameLayout rootView, RelativeLayout barCall, RelativeLayout barEmail,
            RelativeLayout barMap, LinearLayout bottomBar, ListView listview, LoadingView loadingview) {
        this.rootView = rootView;
        this.barCall = barCall;
        this.barEmail = barEmail;
        this.barMap = barMap;
        this.bottomBar = bottomBar;
        this.listview = listview;
        this.loadingview = loadingview;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
