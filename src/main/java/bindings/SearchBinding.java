/*
 * Holds views already looked up by whoever constructs it; it does no lookup itself. The root is
 * exposed only through getRoot, while the list and loading views are public fields.
 */
package bindings;

import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import ca.valrivo.carpagesconsumer.widget.LoadingView;

/** The views of fragment_search. */
public final class SearchBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ListView listview;
    public final LoadingView loadingview;

    public SearchBinding(FrameLayout rootView, ListView listview, LoadingView loadingview) {
        this.rootView = rootView;
        this.listview = listview;
        this.loadingview = loadingview;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
