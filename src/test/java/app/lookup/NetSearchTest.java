package app.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.lookup.SearchOptions.SearchOption;
import java.util.List;
import java.util.Map;
import model.Option;
import model.QueryParams;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The stub server's filtering, sorting and paging, as VehicleSummary's batches see them. */
@RunWith(RobolectricTestRunner.class)
public class NetSearchTest {
  @Before
  public void startServer() {
    StubServer.start();
  }

  /** The query the way SortSpinnerController.buildQuery writes it. */
  private static String query(SearchOptions search) {
    QueryParams params = new QueryParams();
    for (Map.Entry<SearchOption, Object> entry : search.options.entrySet()) {
      if (entry.getKey() == SearchOption.LOCATION) {
        params.add("latitude", String.valueOf(((LocationInfo) entry.getValue()).latitude));
        params.add("longitude", String.valueOf(((LocationInfo) entry.getValue()).longitude));
      } else {
        params.add(search.queryFieldName(entry.getKey()), search.queryValue(entry.getKey()));
      }
    }
    return params.toString();
  }

  @Test
  public void searchAppliesEveryFieldAndSorts() throws Exception {
    SearchOptions search = new SearchOptions();
    search.setOption(SearchOption.YEAR_MIN, new Option("2016", "2016"));
    search.setOption(SearchOption.YEAR_MAX, new Option("Any", ""));
    search.setOption(SearchOption.CATEGORY, new Option("Cars", "Cars"));
    search.setOption(SearchOption.MAKE, new Option("Any", ""));
    search.setOption(SearchOption.DRIVE_TYPE, new Option("Any", ""));
    search.setOption(SearchOption.SORT, new Option("Price: low to high", "price_asc"));
    search.setOption(SearchOption.SALE_TYPE, SearchOptions.SaleType.USED);
    search.setOption(SearchOption.TRANSMISSION, SearchOptions.TransmissionType.AUTOMATIC);
    search.setOption(SearchOption.PHOTOS_ONLY, true);
    search.setOption(SearchOption.PRICES_ONLY, true);
    search.setOption(SearchOption.PRICE_MAX, 20000);
    search.setOption(SearchOption.MILEAGE_MAX, 150000);
    search.setOption(SearchOption.KEYWORD, "");
    search.setOption(SearchOption.LOCATION, new LocationInfo("Toronto", "ON", 43.65, -79.38));
    search.setOption(SearchOption.LOCATION_RADIUS, 100);
    // Used automatic cars from 2016 with photos under $20,000 within 100 km of Toronto, cheapest first.
    assertEquals(List.of("1012", "1001"), VehiclePrefsBatchTest.ids(new VehicleSummary.SearchBatch(query(search))));
    search.setOption(SearchOption.KEYWORD, "BRAKES");
    assertEquals(List.of("1012"), VehiclePrefsBatchTest.ids(new VehicleSummary.SearchBatch(query(search))));
  }

  @Test
  public void searchPagesInBatchesNewestFirst() throws Exception {
    VehicleSummary.SearchBatch batch = new VehicleSummary.SearchBatch(query(new SearchOptions()));
    VehicleSummary.VehicleBatch.loadNextBatch(batch);
    assertEquals(StubServer.BATCH_SIZE, batch.vehicles.size());
    assertEquals("1013", batch.getVehicle(0).id);
    List<String> ids = VehiclePrefsBatchTest.ids(batch);
    assertEquals(13, ids.size());
    assertEquals(13, ids.stream().distinct().count());
    assertEquals(3, batch.pageIndex);
    assertFalse(batch.hasMoreBatches());
  }
}
