/*
 * Runs a batch's completion callback, then clears the batch's loading flag; BatchLoaderThread
 * posts it.
 */
package app.lookup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import lambda.BaseLambda;

public final class BatchLoadedCallback extends BaseLambda implements Function0<Unit> {
	public final Function0<Unit> callback;
	public final VehicleSummary.VehicleBatch batch;

	public final Unit invoke() {
		// The callback runs first, so it still sees loading as true.
		callback.invoke();
		batch.loading = false;
		return Unit.INSTANCE;
	}

	public BatchLoadedCallback(Function0<Unit> callback, VehicleSummary.VehicleBatch batch) {
		super();
		this.callback = callback;
		this.batch = batch;
	}
}
