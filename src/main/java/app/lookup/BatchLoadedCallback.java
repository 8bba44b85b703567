package app.lookup;

public final class BatchLoadedCallback extends s5.c_2 implements r5.a_2 {
	public final r5.a_2<j5.f_2> callback;
	public final VehicleSummary.VehicleBatch batch;

	/**
	 * callback runs before loading is cleared, so during the callback the batch still reads as
	 * loading.
	 */
	public final Object a() {
		callback.a();
		batch.loading = false;
		return j5.f_2.a;
	}

	public BatchLoadedCallback(r5.a_2<j5.f_2> callback, VehicleSummary.VehicleBatch batch) {
		super();
		this.callback = callback;
		this.batch = batch;
	}
}
