package app.listings;

import ca.valrivo.carpagesconsumer.fragment.ListingsFragment;

/**
 * Invoking this callback refreshes the listings fragment.
 */
public final class RefreshCallback extends s5.c_2 implements r5.a_2 {

    public final ListingsFragment fragment;

    public RefreshCallback(ListingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Object a() {
        this.fragment.refresh();
        return j5.f_2.a;
    }
}
