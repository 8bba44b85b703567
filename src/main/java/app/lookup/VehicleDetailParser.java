/*
 * Takes the response body of an item request, fills a VehicleDetails from it, then calls
 * onComplete. A null body marks a failed fetch: fetchSucceeded turns false, the fields keep their
 * prior values and onComplete still runs. Field writes happen while holding the details object's
 * monitor. Any JSON error escapes unchanged through sneakyThrow, leaving the fields partly written
 * and onComplete not called.
 */
package app.lookup;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import lambda.BaseLambda;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VehicleDetailParser extends BaseLambda implements Function1<Object, Unit> {
	public final VehicleDetails details;
	public final Function0<Unit> onComplete;

	@Override
	public final Unit invoke(Object o) {
		try {
			final String string = (String) o;
			final VehicleDetails details = this.details;
			// These two flags are written before parsing and outside the lock, so fetchSucceeded
			// is already true if parsing later throws.
			details.loading = false;
			details.fetchSucceeded = (string != null);
			if (string != null) {
				synchronized (details) {
					// Every key read below must be present, because getString and getBoolean throw
					// JSONException when a key is missing, and getBoolean also throws when the
					// value cannot be read as a boolean.
					final JSONObject json = new JSONObject(string);
					final String shareUrl = json.getString("share_url");
					details.shareUrl = shareUrl;
					final String itemId = json.getString("item_id");
					details.itemId = itemId;
					final String year = json.getString("year");
					details.year = year;
					final String price = json.getString("price");
					details.price = price;
					final String salePrice = json.getString("sale_price");
					details.salePrice = salePrice;
					final String makeName = json.getString("make_name");
					details.makeName = makeName;
					final String modelName = json.getString("model_name");
					details.modelName = modelName;
					final String trimName = json.getString("trim_name");
					details.trimName = trimName;
					final String location = json.getString("location");
					details.location = location;
					final String odometerAmount = json.getString("odometer_amount");
					details.odometerAmount = odometerAmount;
					final String odometerUnit = json.getString("odometer_unit_name");
					details.odometerUnit = odometerUnit;
					final String vendorId = json.getString("vendor_id");
					final String vendorPhone = json.getString("vendor_phone");
					details.vendorPhone = vendorPhone;
					final String vendorName = json.getString("vendor_name");
					details.vendorName = vendorName;
					final String address = json.getString("address");
					details.address = address;
					final String latitude = json.getString("latitude");
					details.latitude = latitude;
					final String longitude = json.getString("longitude");
					details.longitude = longitude;
					final String certificationName = json.getString("certification_name");
					details.certificationName = certificationName;
					final String certificationPrice = json.getString("certification_price");
					details.certificationPrice = certificationPrice;
					final String stockNo = json.getString("stock_no");
					final String vin = json.getString("vin");
					final String comments = json.getString("comments");
					details.comments = comments;
					details.certified = json.getBoolean("certified_flag");
					details.vendorUcda = json.getBoolean("vendor_ucda_flag");
					details.vendorIsDealer = json.getBoolean("vendor_is_dealer");
					details.sold = json.getBoolean("sold_flag");
					details.isNew = json.getBoolean("is_new_flag");
					final String category = json.getString("category");
					final String fuelType = json.getString("fuel_type");
					// parseSpecs pulls the nine labelled spec fields, dropping empty ones.
					details.specs = (ArrayList) details.parseSpecs(json);
					// One bulleted line per feature, across all sections
					final StringBuilder sb = new StringBuilder();
					final JSONArray featureSections = json.getJSONArray("feature_sections");
					final int sectionCount = featureSections.length();
					for (int i = 0; i < sectionCount; i++) {
						final JSONArray features = featureSections.getJSONObject(i).getJSONArray("features");
						final int featureCount = features.length();
						for (int j = 0; j < featureCount; j++) {
							// A newline goes before every bullet except the first, so features a
							// and b in one section and c in the next give " • a\n • b\n • c", with
							// no trailing newline.
							if (sb.length() > 0) sb.append('\n');
							sb.append(" \u2022 ");
							sb.append(features.getString(j));
						}
					}
					final String featureText = sb.toString();
					details.features = featureText;
					final ArrayList photos = new ArrayList();
					final JSONArray photoArray = json.getJSONArray("photos");
					final int photoCount = photoArray.length();
					for (int j = 0; j < photoCount; j++) {
						final String photoUrl = photoArray.getString(j);
						// Each photo URL carries a %s size slot that is filled with "lg"; for
						// example img_%s.jpg becomes img_lg.jpg, and URLs without %s are kept as
						// they are.
						photos.add(photoUrl.replace("%s", "lg"));
					}
					details.photos = photos;
				}
			}
			// Runs both for a null body and after a successful parse, once the lock has been
			// released.
			onComplete.invoke();
			return Unit.INSTANCE;
		} catch (Throwable thrown) {
			// Checked exceptions pass through unchanged, because invoke cannot declare them.
			throw sneakyThrow(thrown);
		}
	}

	public VehicleDetailParser(VehicleDetails vehicleDetails, Function0<Unit> onComplete) {
		super();
		details = vehicleDetails;
		this.onComplete = onComplete;
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because T is erased, the cast performs no check, and T is inferred as RuntimeException
		// at the call site, so no throws clause is needed; the method never returns normally.
		throw (T) thrown;
	}
}
