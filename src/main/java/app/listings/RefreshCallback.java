package app.listings;

import ca.valrivo.carpagesconsumer.fragment.ListingsFragment;

/**
 * Invoking this callback refreshes the listings fragment.
 */
public final class RefreshCallback extends lambda.BaseLambda implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    public final ListingsFragment fragment;

    public RefreshCallback(ListingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final kotlin.Unit invoke() {
        this.fragment.refresh();
        return kotlin.Unit.INSTANCE;
    }
}
