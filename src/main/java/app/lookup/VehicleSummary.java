/*
 * Parses one search-result row into a VehicleSummary and pages through results with VehicleBatch,
 * which gathers vehicles across pages. loadNextBatch requests getBatchUrl(pageIndex), appends the
 * parsed rows and advances pageIndex. SearchBatch pages through a server search and follows the
 * server's has_another_batch flag. The listing batches split a saved id list into groups of 10 and
 * work out from its size whether pages remain.
 */
package app.lookup;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.HttpUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VehicleSummary implements Serializable {
	public String id;
	public String year;
	public String price;
	public String salePrice;
	public String makeName;
	public String modelName;
	public String trimName;
	public String location;
	public boolean sold;
	public String odometerAmount;
	public String odometerUnit;
	public String thumbnailUrl;

	// Loads saved vehicle ids in pages of 10
	public abstract static class ListingBatch extends VehicleBatch {
		public abstract CommaSeparatedList getList();

		/**
		 * Ignored here, because the remaining pages follow from the id count rather than from the
		 * server flag.
		 */
		@Override
		public final void setHasMore(boolean flag) {
		}

		@Override
		public final boolean hasMoreBatches() {
			// Float division followed by a ceiling gives the page count: 25 ids give ceil(2.5) = 3
			// pages, so pageIndex 0 to 2 can be loaded, and an empty list gives 0 pages.
			return pageIndex < (int) Math.ceil((float) getList().values.size() / 10);
		}

		@Override
		public final String getBatchUrl(int i) {
			final CommaSeparatedList list = getList();
			final int end = (i + 1) * 10;
			final int size = list.values.size();
			// The last page is clipped to the list size, so with 25 ids page 2 covers indexes 20
			// to 24.
			final int toIndex = end >= size ? size : end;
			final List<String> subList = list.values.subList(i * 10, toIndex);
			final String format = String.format("%s?item_ids=%s", "https://m.vehiclesite.example/api/getListingsFromIds/", String.join(",", subList));
			return format;
		}
	}

	public static final class RecentBatch extends ListingBatch {
		@Override
		public final CommaSeparatedList getList() {
			return VehiclePrefs.recents;
		}
	}

	public static final class BookmarkBatch extends ListingBatch {
		@Override
		public final CommaSeparatedList getList() {
			return VehiclePrefs.bookmarks;
		}
	}

	public static final class SearchBatch extends VehicleBatch {
		public final String query;

		public SearchBatch(String query) {
			this.query = query;
		}

		@Override
		public final String getBatchUrl(int i) {
			// The server's batches start at 1, so page index 0 requests batch=1; query is inserted
			// as already-formed query text.
			final String format = String.format("%s?%s&batch=%d", "https://m.vehiclesite.example/api/search/", query, i + 1);
			return format;
		}
	}

	public VehicleSummary(JSONObject json) throws JSONException {
		final String idText = json.getString("id");
		id = idText;
		String yearText = json.getString("year");
		if (yearText == null) {
			yearText = "";
		}
		year = yearText;
		String priceText = json.getString("price");
		if (priceText == null) {
			priceText = "";
		}
		price = priceText;
		String salePriceText = json.getString("sale_price");
		if (salePriceText == null) {
			salePriceText = "";
		}
		salePrice = salePriceText;
		String makeText = json.getString("make_name");
		if (makeText == null) {
			makeText = "";
		}
		makeName = makeText;
		String modelText = json.getString("model_name");
		if (modelText == null) {
			modelText = "";
		}
		modelName = modelText;
		String trimText = json.getString("trim_name");
		if (trimText == null) {
			trimText = "";
		}
		trimName = trimText;
		String locationText = json.getString("location");
		if (locationText == null) {
			locationText = "";
		}
		location = locationText;
		sold = json.getBoolean("sold_flag");
		final String odometerAmountText = json.getString("odometer_amount");
		odometerAmount = odometerAmountText;
		final String odometerUnitText = json.getString("odometer_unit_name");
		odometerUnit = odometerUnitText;
		String thumbnailText = json.getString("thumbnail_url");
		if (thumbnailText == null) {
			thumbnailText = "";
		}
		thumbnailUrl = thumbnailText;
	}

	public abstract static class VehicleBatch implements Serializable {
		public String error;
		/**
		 * The transient flags come back false after deserialization, while error, pageIndex and
		 * the loaded vehicles are kept.
		 */
		public transient boolean loading;
		public transient boolean cancelled;
		public int pageIndex;
		public final ArrayList<VehicleSummary> vehicles = new ArrayList<>();
		public boolean hasMore = true;

		public static final void loadNextBatch(VehicleBatch batch) throws IOException, JSONException {
			final String body = HttpUtil.get(batch.getBatchUrl(batch.pageIndex));
			final JSONObject jsonObject = new JSONObject(body);
			final boolean has = jsonObject.has("has_another_batch");
			// A missing has_another_batch is read as no more pages.
			boolean more = false;
			if (has && jsonObject.getBoolean("has_another_batch")) {
				more = true;
			}
			// hasMore is updated before the items are parsed, so it keeps the new value if parsing
			// then throws.
			batch.setHasMore(more);
			final ArrayList<VehicleSummary> list = new ArrayList<VehicleSummary>();
			final JSONArray items = jsonObject.getJSONArray("items");
			final int n = items.length();
			for (int i = 0; i < n; ++i) {
				final JSONObject item = items.getJSONObject(i);
				list.add(new VehicleSummary(item));
			}
			// Rows are built outside the lock and added in one step under the same monitor that
			// getVehicle takes.
			synchronized (batch.vehicles) {
				batch.vehicles.addAll(list);
			}
			// Advanced only after a full success, so a failed load retries the same page.
			++batch.pageIndex;
		}

		public boolean hasMoreBatches() {
			return hasMore;
		}

		public final VehicleSummary getVehicle(int index) {
			synchronized (vehicles) {
				return vehicles.get(index);
			}
		}

		public void setHasMore(boolean flag) {
			hasMore = flag;
		}

		public abstract String getBatchUrl(int page);
	}
}
