/*
 * Exercises the search option rules with fixed inputs and no network. It covers typed setting and
 * defaults, the text each option becomes in a query, and saving to and loading from shared
 * preferences as JSON. It also covers the setter that maps JSON names onto options, and metadata
 * parsing with the order in which make and model become enabled. METADATA is a small JSON fixture
 * that other tests also reuse to build a VehicleMetadata.
 */
package app.lookup;

import static app.lookup.SearchOptions.SearchOption.*;
import static org.junit.Assert.*;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import model.Option;

/** The rules the search screen rests on: search options, their JSON form, and the metadata. */
@RunWith(RobolectricTestRunner.class)
public class SearchOptionsTest {
    /**
     * Years hold Any and 2020. Prices, mileages and radii are plain integer lists that become the
     * steps of range rows.
     */
    public static final String METADATA = "{\"years\":[{\"name\":\"Any\",\"id\":\"\"},{\"name\":\"2020\",\"id\":\"2020\"}],"
            + "\"categories\":[{\"name\":\"Any\",\"id\":\"\"}],\"drivetypes\":[{\"name\":\"Any\",\"id\":\"\"}],"
            + "\"sorts\":[{\"name\":\"Newest\",\"id\":\"newest\"}],\"prices\":[0,5000,10000],"
            + "\"mileages\":[0,50000],\"radii\":[10,25,70]}";

    @Test public void setChecksTheTypeAndNullRestoresTheDefault() {
        SearchOptions search = new SearchOptions();
        // PRICE_MIN takes an integer, so a String value is rejected.
        assertThrows(IllegalArgumentException.class, () -> search.setOption(PRICE_MIN, "5000"));
        search.setOption(LOCATION_RADIUS, 25);
        search.setOption(KEYWORD, "sunroof");
        // Setting null puts back the default rather than storing null, so after both resets the
        // map equals a fresh object's. The radius default is 70.
        search.setOption(LOCATION_RADIUS, null);
        search.setOption(KEYWORD, null);
        assertEquals(new SearchOptions().options, search.options);
        assertEquals(70, search.getIntOption(LOCATION_RADIUS));
    }

    @Test public void queryValues() {
        SearchOptions search = new SearchOptions();
        search.setOption(PRICE_MIN, 0);
        search.setOption(PRICE_MAX, 20000);
        search.setOption(SALE_TYPE, SearchOptions.SaleType.USED);
        search.setOption(TRANSMISSION, SearchOptions.TransmissionType.MANUAL);
        search.setOption(MAKE, new Option("Ford", "12"));
        search.setOption(PHOTOS_ONLY, true);
        // A minimum price of 0 means no limit, so its query value is empty.
        assertEquals("", search.queryValue(PRICE_MIN));
        // Enums give their query codes: USED becomes used and MANUAL becomes 2. An Option gives
        // its id, 12, not its name.
        assertEquals("20000 used 2 12 true", String.join(" ", search.queryValue(PRICE_MAX),
                search.queryValue(SALE_TYPE), search.queryValue(TRANSMISSION), search.queryValue(MAKE),
                search.queryValue(PHOTOS_ONLY)));
        assertEquals("make_name", search.queryFieldName(MAKE));
        // LOCATION has no single query field, so asking for its name throws.
        assertThrows(IllegalArgumentException.class, () -> search.queryFieldName(LOCATION));
    }

    @Test public void everyKindOfValueSurvivesTheJsonRoundTrip() {
        SearchOptions search = new SearchOptions();
        search.setOption(YEAR_MIN, new Option("2020", "2020"));
        search.setOption(SALE_TYPE, SearchOptions.SaleType.NEW);
        search.setOption(TRANSMISSION, SearchOptions.TransmissionType.AUTOMATIC);
        search.setOption(PRICES_ONLY, true);
        search.setOption(MILEAGE_MAX, 50000);
        search.setOption(KEYWORD, "sunroof");
        search.setOption(LOCATION, new LocationInfo("Ottawa", "ON", 45.42, -75.69));
        // Saves the options as JSON in shared preferences; a fresh object then reads them back
        // with loadFromPrefs.
        search.saveToPrefs();
        SearchOptions loaded = new SearchOptions();
        loaded.loadFromPrefs();
        // The location is taken out of the loaded map and checked field by field. The rest of the
        // map must then equal what was saved.
        LocationInfo location = (LocationInfo) loaded.options.remove(LOCATION);
        assertEquals("Ottawa ON 45.42", location.city + " " + location.province_code + " " + location.latitude);
        // LOCATION is dropped from the expected map too, since it was removed from the loaded one.
        HashMap<SearchOptions.SearchOption, Object> expected = new HashMap<>(search.options);
        expected.remove(LOCATION);
        assertEquals(expected, loaded.options);
    }

    @Test public void setterSkipsUnknownNamesAndRejectsMismatchedValues() throws JSONException {
        SearchOptions search = new SearchOptions();
        SearchOptionSetter setter = new SearchOptionSetter(search);
        JSONObject json = new JSONObject("{\"BOGUS\":1,\"TRANSMISSION\":\"manual\",\"PRICE_MIN\":\"cheap\"}");
        // A name that matches no option is skipped without an error.
        setter.set(json, "BOGUS", 1);
        setter.set(json, "TRANSMISSION", "manual");
        assertEquals(SearchOptions.TransmissionType.MANUAL, search.getOption(TRANSMISSION));
        // A string where an integer is expected raises JSONException.
        assertThrows(JSONException.class, () -> setter.set(json, "PRICE_MIN", "cheap"));

        search.setOption(KEYWORD, "sunroof");
        // Stores the JSON holding the bad PRICE_MIN as the saved search under SEARCH_PARAMS.
        search.getPrefs().edit().putString("SEARCH_PARAMS", json.toString()).commit();
        search.loadFromPrefs();   // a bad saved value drops the whole saved search
        // The keyword set before loading is gone as well, so a failed load resets to defaults
        // rather than keeping the previous values.
        assertEquals(new SearchOptions().options, search.options);
    }

    @Test public void metadataParsesTheContractAndEnablesMakeAndModelOnceLoaded() throws JSONException {
        VehicleMetadata metadata = new VehicleMetadata();
        metadata.parseMetadata(METADATA);
        // Parsing alone does not count as loaded; metadataLoaded must also be set.
        assertFalse(metadata.isLoaded());
        metadata.metadataLoaded = true;
        assertTrue(metadata.isLoaded());
        // YEAR_MAX reads the same years list as the minimum, so index 1 is 2020.
        assertEquals(new Option("2020", "2020"), metadata.getOptionValues(YEAR_MAX).get(1));
        assertEquals(Arrays.asList(0, 5000, 10000), metadata.getRangeValues(PRICE_MAX));
        // radii feed LOCATION_RADIUS; the default radius of 70 is its last step.
        assertEquals(Arrays.asList(10, 25, 70), metadata.getRangeValues(LOCATION_RADIUS));
        assertTrue(metadata.isOptionEnabled(CATEGORY));
        // MAKE stays disabled until makesLoaded is set, and MODEL stays disabled until the models
        // load.
        assertFalse(metadata.isOptionEnabled(MAKE));

        VehicleMetadata.parseMakes(metadata, new JSONObject(
                "{\"popular\":[{\"name\":\"Ford\",\"id\":\"4\"}],\"makes\":[{\"name\":\"Any\",\"id\":\"\"},{\"name\":\"Ford\",\"id\":\"4\"}]}"));
        metadata.makesLoaded = true;
        assertTrue(metadata.isOptionEnabled(MAKE));
        assertFalse(metadata.isOptionEnabled(MODEL));
        assertEquals(Arrays.asList(new Option("Ford", "4")), metadata.popularMakes);
        assertEquals(2, metadata.getOptionValues(MAKE).size());
        // A model entry without an id makes parseModels throw.
        assertThrows(JSONException.class, () -> VehicleMetadata.parseModels(metadata,
                new JSONObject("{\"models\":[{\"name\":\"F-150\"}]}")));

        // Any error text makes isLoaded false even though metadataLoaded is still set.
        metadata.error = "java.io.IOException";
        assertFalse(metadata.isLoaded());
    }
}
