package app.lookup;

public final class BatchLoadedCallback extends lambda.BaseLambda implements kotlin.jvm.functions.Function0<kotlin.Unit> {
	public final kotlin.jvm.functions.Function0<kotlin.Unit> callback;
	public final VehicleSummary.VehicleBatch batch;

	/**
	 * callback runs before loading is cleared, so during the callback the batch still reads as
	 * loading.
	 */
	public final kotlin.Unit invoke() {
		callback.invoke();
		batch.loading = false;
		return kotlin.Unit.INSTANCE;
	}

	public BatchLoadedCallback(kotlin.jvm.functions.Function0<kotlin.Unit> callback, VehicleSummary.VehicleBatch batch) {
		super();
		this.callback = callback;
		this.batch = batch;
	}
}
