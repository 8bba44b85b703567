/*
 * Function0 callback that, when invoked, calls refresh() on the given listings fragment and
 * returns Unit. refresh() runs on whichever thread calls invoke, so callers on a background thread
 * must consider that.
 */
package app.listings;

import ca.valrivo.carpagesconsumer.fragment.ListingsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import lambda.BaseLambda;

public final class RefreshCallback extends BaseLambda implements Function0<Unit> {

    public final ListingsFragment fragment;

    public RefreshCallback(ListingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        this.fragment.refresh();
        return Unit.INSTANCE;
    }
}
