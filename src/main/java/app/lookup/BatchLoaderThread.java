/*
 * Loads the next page of a batch off the calling thread, stores any failure as text in
 * batch.error, and posts a BatchLoadedCallback unless the batch is cancelled.
 */
package app.lookup;

import ca.valrivo.carpagesconsumer.ValrivoApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import support.KotlinUtils;

public final class BatchLoaderThread extends Thread {
	public final VehicleSummary.VehicleBatch batch;
	public final Function0<Unit> callback;

	@Override
	public final void run() {
		batch.error = null;
		try {
			VehicleSummary.VehicleBatch.loadNextBatch(batch);
		} catch (Exception ex) {
			batch.error = ex.toString();
		}
		final VehicleSummary.VehicleBatch batch = this.batch;
		final Function0<Unit> callback = this.callback;
		// Checking cancelled and posting under the batch's monitor keeps a cancel made under that
		// lock from landing between them.
		synchronized (batch) {
			if (batch.cancelled) return;
			KotlinUtils.runOnMainThread(ValrivoApplication.Companion.getContext(), new BatchLoadedCallback(callback, batch));
		}
	}

	public BatchLoaderThread(VehicleSummary.VehicleBatch batch, Function0<Unit> callback) {
		super();
		this.batch = batch;
		this.callback = callback;
	}
}
