/*
 * Holds the full record for one vehicle listing, which VehicleDetailParser fills. ItemFetchTask
 * requests an item id in the background and hands the body, or null on error, to its callback. A
 * new instance starts with empty strings and lists, loading true and fetchSucceeded true, so it
 * reads as pending rather than failed until it is parsed.
 */
package app.lookup;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ca.valrivo.carpagesconsumer.ValrivoApplication;
import ca.valrivo.carpagesconsumer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import model.Option;
import net.HttpUtil;
import org.json.JSONException;
import org.json.JSONObject;

public final class VehicleDetails implements Serializable {
	public boolean certified;
	public boolean vendorUcda;
	public boolean vendorIsDealer;
	public boolean sold;
	public boolean isNew;
	public String shareUrl;
	public String itemId;
	public String year;
	public String price;
	public String salePrice;
	public String makeName;
	public String modelName;
	public String trimName;
	public String location;
	public String odometerAmount;
	public String odometerUnit;
	public String vendorPhone;
	public String vendorName;
	public String address;
	public String latitude;
	public String longitude;
	public String certificationName;
	public String certificationPrice;
	public String comments;
	public String features;
	public ArrayList<Option> specs;
	public ArrayList<String> photos;
	public boolean fetchSucceeded;
	public boolean loading;

	public static final class ItemFetchTask extends AsyncTask {
		public final String itemId;
		public final Function1<String, Unit> callback;

		public ItemFetchTask(String itemId, Function1<? super String, Unit> callback) {
			this.itemId = itemId;
			this.callback = (Function1<String, Unit>) callback;
		}

		@Override
		public final Object doInBackground(Object[] params) {
			Intrinsics.checkNotNullParameter(params, "params");
			try {
				return HttpUtil.get("https://m.vehiclesite.example/api/getItem/?item_id=" + itemId);
			} catch (Exception e) {
				Log.d("Veh", e.toString());
				return null;
			}
		}

		/**
		 * AsyncTask calls this on the UI thread with the result of doInBackground.
		 */
		@Override
		public final void onPostExecute(Object body) {
			callback.invoke((String) body);
		}
	}

	public VehicleDetails() {
		shareUrl = "";
		itemId = "";
		year = "";
		price = "";
		salePrice = "";
		makeName = "";
		modelName = "";
		trimName = "";
		location = "";
		odometerAmount = "";
		odometerUnit = "";
		vendorPhone = "";
		vendorName = "";
		address = "";
		latitude = "";
		longitude = "";
		certificationName = "";
		certificationPrice = "";
		comments = "";
		features = "";
		specs = new ArrayList();
		photos = new ArrayList();
		fetchSucceeded = true;
		loading = true;
	}

	/**
	 * Joins the raw text with a comma, so latitude 1.5 and longitude -2.25 give "1.5,-2.25", and
	 * two empty fields give ",".
	 */
	public final String getCoordinates() {
		return latitude + "," + longitude;
	}

	public final List parseSpecs(JSONObject json) throws JSONException {
		ArrayList specs = new ArrayList();
		// keys and titleIds are parallel arrays read by the same index, and the loop bound 9 is
		// their shared length, so a new spec needs an entry in both arrays and a new bound.
		final String[] keys = {"interior_colour", "exterior_colour", "category", "condition", "fuel_type", "transmission", "doors", "engine", "drive_type"};
		final int[] titleIds = new int[]{R.string.vehicle_spec_interior_colour, R.string.vehicle_spec_exterior_colour, R.string.vehicle_spec_category, R.string.vehicle_spec_condition, R.string.vehicle_spec_fuel_type, R.string.vehicle_spec_transmission, R.string.vehicle_spec_doors, R.string.vehicle_spec_engine, R.string.vehicle_spec_drive_type};
		final Context context = ValrivoApplication.Companion.getContext();
		for (int i = 0; i < 9; i++) {
			final String value = json.getString(keys[i]);
			// Empty values are skipped, but a missing key throws JSONException from getString.
			if (!Intrinsics.areEqual("", value)) {
				specs.add(new Option(context.getString(titleIds[i]), value));
			}
		}
		return specs;
	}

	/**
	 * With all three fields empty, this yields two spaces.
	 */
	public final String getTitle() {
		return year + ' ' + makeName + ' ' + modelName;
	}
}
