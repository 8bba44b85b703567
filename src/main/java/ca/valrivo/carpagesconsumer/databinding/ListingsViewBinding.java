/*
 * inflate builds the layout and hands it to bind. bind finds the loading view and the recycler
 * view among the root's children, and fails on the first one that is absent.
 */
package ca.valrivo.carpagesconsumer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.valrivo.carpagesconsumer.R;
import ca.valrivo.carpagesconsumer.widget.LoadingView;

/**
 * Views of the listings_view layout: the result rows and the loading view above them.
 */
public final class ListingsViewBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final LoadingView loadingview;
    public final RecyclerView recyclerview;

    public ListingsViewBinding(FrameLayout root, LoadingView loadingview, RecyclerView recyclerview) {
        this.rootView = root;
        this.loadingview = loadingview;
        this.recyclerview = recyclerview;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ListingsViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and added by hand, so the binding is made the
        // same way in both cases. parent must be non-null when attachToParent is true.
        View view = inflater.inflate(R.layout.listings_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** Throws NullPointerException naming the first child id the layout lacks. */
    public static ListingsViewBinding bind(View view) {
        // missingId always holds the id currently being looked for, so the exception names that
        // id. With no loadingview the message names loadingview; with loadingview present but no
        // recyclerview, it names recyclerview.
        int missingId = R.id.loadingview;
        LoadingView loadingview = ViewBindings.findChildViewById(view, missingId);
        if (loadingview != null) {
            missingId = R.id.recyclerview;
            RecyclerView recyclerview = ViewBindings.findChildViewById(view, missingId);
            if (recyclerview != null) {
                // The root must be a FrameLayout, or the cast throws ClassCastException.
                return new ListingsViewBinding((FrameLayout) view, loadingview, recyclerview);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId));
    }
}
