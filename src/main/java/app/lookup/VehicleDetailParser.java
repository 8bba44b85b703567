package app.lookup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the fetched item body, fills details from it, then runs onComplete.
 */
public final class VehicleDetailParser extends s5.c_2 implements r5.l_2 {
	public final VehicleDetails details;
	public final r5.a_2<j5.f_2> onComplete;

	@Override
	public final Object c(Object o) {
		try {
			final String string = (String) o;
			final VehicleDetails details = this.details;
			// These are set before parsing, so a null body still marks the fetch as finished and
			// failed.
			details.loading = false;
			details.fetchSucceeded = (string != null);
			if (string != null) {
				// Fields are replaced while holding the details monitor, so code synchronizing on
				// the same object never sees a half-filled record.
				synchronized (details) {
					// Every key read below is required. A missing key throws JSONException, which
					// leaves the fields set so far already overwritten and skips onComplete.
					final JSONObject json = new JSONObject(string);
					final String shareUrl = json.getString("share_url");
					s3.e_2.s(shareUrl, "json.getString(\"share_url\")");
					details.shareUrl = shareUrl;
					final String itemId = json.getString("item_id");
					s3.e_2.s(itemId, "json.getString(\"item_id\")");
					details.itemId = itemId;
					final String year = json.getString("year");
					s3.e_2.s(year, "json.getString(\"year\")");
					details.year = year;
					final String price = json.getString("price");
					s3.e_2.s(price, "json.getString(\"price\")");
					details.price = price;
					final String salePrice = json.getString("sale_price");
					s3.e_2.s(salePrice, "json.getString(\"sale_price\")");
					details.salePrice = salePrice;
					final String makeName = json.getString("make_name");
					s3.e_2.s(makeName, "json.getString(\"make_name\")");
					details.makeName = makeName;
					final String modelName = json.getString("model_name");
					s3.e_2.s(modelName, "json.getString(\"model_name\")");
					details.modelName = modelName;
					final String trimName = json.getString("trim_name");
					s3.e_2.s(trimName, "json.getString(\"trim_name\")");
					details.trimName = trimName;
					final String location = json.getString("location");
					s3.e_2.s(location, "json.getString(\"location\")");
					details.location = location;
					final String odometerAmount = json.getString("odometer_amount");
					s3.e_2.s(odometerAmount, "json.getString(\"odometer_amount\")");
					details.odometerAmount = odometerAmount;
					final String odometerUnit = json.getString("odometer_unit_name");
					s3.e_2.s(odometerUnit, "json.getString(\"odometer_unit_name\")");
					details.odometerUnit = odometerUnit;
					final String vendorId = json.getString("vendor_id");
					s3.e_2.s(vendorId, "json.getString(\"vendor_id\")");
					final String vendorPhone = json.getString("vendor_phone");
					s3.e_2.s(vendorPhone, "json.getString(\"vendor_phone\")");
					details.vendorPhone = vendorPhone;
					final String vendorName = json.getString("vendor_name");
					s3.e_2.s(vendorName, "json.getString(\"vendor_name\")");
					details.vendorName = vendorName;
					final String address = json.getString("address");
					s3.e_2.s(address, "json.getString(\"address\")");
					details.address = address;
					final String latitude = json.getString("latitude");
					s3.e_2.s(latitude, "json.getString(\"latitude\")");
					details.latitude = latitude;
					final String longitude = json.getString("longitude");
					s3.e_2.s(longitude, "json.getString(\"longitude\")");
					details.longitude = longitude;
					final String certificationName = json.getString("certification_name");
					s3.e_2.s(certificationName, "json.getString(\"certification_name\")");
					details.certificationName = certificationName;
					final String certificationPrice = json.getString("certification_price");
					s3.e_2.s(certificationPrice, "json.getString(\"certification_price\")");
					details.certificationPrice = certificationPrice;
					final String stockNo = json.getString("stock_no");
					s3.e_2.s(stockNo, "json.getString(\"stock_no\")");
					final String vin = json.getString("vin");
					s3.e_2.s(vin, "json.getString(\"vin\")");
					final String comments = json.getString("comments");
					s3.e_2.s(comments, "json.getString(\"comments\")");
					details.comments = comments;
					details.certified = json.getBoolean("certified_flag");
					details.vendorUcda = json.getBoolean("vendor_ucda_flag");
					details.vendorIsDealer = json.getBoolean("vendor_is_dealer");
					details.sold = json.getBoolean("sold_flag");
					details.isNew = json.getBoolean("is_new_flag");
					final String category = json.getString("category");
					s3.e_2.s(category, "json.getString(\"category\")");
					final String fuelType = json.getString("fuel_type");
					s3.e_2.s(fuelType, "json.getString(\"fuel_type\")");
					details.specs = (ArrayList) details.parseSpecs(json);
					// One bulleted line per feature, across all sections
					final StringBuilder sb = new StringBuilder();
					final JSONArray featureSections = json.getJSONArray("feature_sections");
					final int sectionCount = featureSections.length();
					for (int i = 0; i < sectionCount; i++) {
						final JSONArray features = featureSections.getJSONObject(i).getJSONArray("features");
						final int featureCount = features.length();
						for (int j = 0; j < featureCount; j++) {
							// A newline goes before every feature but the first, so the text has
							// no trailing newline. For example, two features give " • A\n • B".
							if (sb.length() > 0) sb.append('\n');
							sb.append(" \u2022 ");
							sb.append(features.getString(j));
						}
					}
					final String featureText = sb.toString();
					s3.e_2.s(featureText, "featureBuilderText.toString()");
					details.features = featureText;
					final ArrayList photos = new ArrayList();
					final JSONArray photoArray = json.getJSONArray("photos");
					final int photoCount = photoArray.length();
					for (int j = 0; j < photoCount; j++) {
						final String photoUrl = photoArray.getString(j);
						s3.e_2.s(photoUrl, "photoJsonArray.getString(i)");
						photos.add(y5.c_2.D(photoUrl, "%s", "lg"));
					}
					details.photos = photos;
				}
			}
			// This runs for both a parsed body and a null one, so callers must check
			// fetchSucceeded.
			onComplete.a();
			return j5.f_2.a;
		} catch (Throwable thrown) {
			// Checked exceptions pass through unchanged, because c cannot declare them.
			throw sneakyThrow(thrown);
		}
	}

	public VehicleDetailParser(VehicleDetails vehicleDetails, r5.a_2<j5.f_2> onComplete) {
		super();
		details = vehicleDetails;
		this.onComplete = onComplete;
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
