/*
 * Each parse builds all of its new lists from the JSON first, and only then swaps them into the
 * fields under the object's lock. The getters hold that same lock, so a reader sees either every
 * old list or every new one. Before any parse, every getter returns an empty list. The loaded
 * flags and error are plain public fields set outside this class; isLoaded and isOptionEnabled
 * only read them.
 */
package app.lookup;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.lookup.SearchOptions.SearchOption;
import ca.valrivo.carpagesconsumer.ValrivoApplication;
import model.Option;

/**
 * The choices the server offers for a search: option lists for the spinners (the makes and the
 * models load apart, for the chosen category and make) and the values of the range bars. The
 * fetch tasks fill it on a background thread; each list is replaced whole, never changed in place.
 */
public final class VehicleMetadata implements Serializable {
    public boolean metadataLoaded;
    public boolean makesLoaded;
    public boolean modelsLoaded;
    /** The last fetch's failure, or null when it succeeded. */
    public String error;

    private List<Option> years = Collections.emptyList();
    private List<Option> categories = Collections.emptyList();
    private List<Option> driveTypes = Collections.emptyList();
    private List<Option> sorts = Collections.emptyList();
    private List<Integer> prices = Collections.emptyList();
    private List<Integer> mileages = Collections.emptyList();
    private List<Integer> radii = Collections.emptyList();
    /** The makes offered first, in their own section of the make spinner. */
    public List<Option> popularMakes = Collections.emptyList();
    private List<Option> makes = Collections.emptyList();
    private List<Option> models = Collections.emptyList();

    /** The metadata has loaded and no later fetch failed. */
    public boolean isLoaded() {
        return metadataLoaded && error == null;
    }

    /**
     * Needs the arrays years, categories, drivetypes, sorts, prices, mileages and radii. If any of
     * them is missing or malformed, the JSONException is thrown before the lock is taken, so no
     * field changes.
     */
    public void parseMetadata(String raw) throws JSONException {
        JSONObject json = new JSONObject(raw);
        List<Option> years = options(json, "years");
        List<Option> categories = options(json, "categories");
        List<Option> driveTypes = options(json, "drivetypes");
        List<Option> sorts = options(json, "sorts");
        List<Integer> prices = ints(json, "prices");
        List<Integer> mileages = ints(json, "mileages");
        List<Integer> radii = ints(json, "radii");
        synchronized (this) {
            this.years = years;
            this.categories = categories;
            this.driveTypes = driveTypes;
            this.sorts = sorts;
            this.prices = prices;
            this.mileages = mileages;
            this.radii = radii;
        }
    }

    /**
     * As in parseMetadata, a JSONException on either the popular or the makes array leaves both
     * old lists in place.
     */
    public static void parseMakes(VehicleMetadata metadata, JSONObject response) throws JSONException {
        List<Option> popular = options(response, "popular");
        List<Option> makes = options(response, "makes");
        synchronized (metadata) {
            metadata.popularMakes = popular;
            metadata.makes = makes;
        }
    }

    /**
     * A missing or malformed models array throws before the lock is taken and keeps the old list.
     */
    public static void parseModels(VehicleMetadata metadata, JSONObject response) throws JSONException {
        List<Option> models = options(response, "models");
        synchronized (metadata) {
            metadata.models = models;
        }
    }

    /**
     * The context is ValrivoApplication's lateinit companion field, so calling this before the
     * application's onCreate throws UninitializedPropertyAccessException.
     */
    public static Context getContext(VehicleMetadata metadata) {
        return ValrivoApplication.Companion.getContext();
    }

    /** The choices of a spinner option, in the server's order. */
    public synchronized List<Option> getOptionValues(SearchOption option) {
        switch (option) {
            case YEAR_MIN:
            case YEAR_MAX:
                return years;
            case CATEGORY:
                return categories;
            case MAKE:
                return makes;
            case MODEL:
                return models;
            case SORT:
                return sorts;
            case DRIVE_TYPE:
                return driveTypes;
            default:
                throw new IllegalArgumentException(option.name() + " has no option values!");
        }
    }

    /** The notches of a range bar; both ends of a range share one list. */
    public synchronized List<Integer> getRangeValues(SearchOption option) {
        switch (option) {
            case PRICE_MIN:
            case PRICE_MAX:
                return prices;
            case MILEAGE_MIN:
            case MILEAGE_MAX:
                return mileages;
            case LOCATION_RADIUS:
                return radii;
            default:
                throw new IllegalArgumentException(option.name() + " has no range values!");
        }
    }

    /** The make and model spinners stay disabled until their lists have loaded. */
    public synchronized boolean isOptionEnabled(SearchOption option) {
        switch (option) {
            case MAKE:
                return makesLoaded;
            case MODEL:
                return modelsLoaded;
            default:
                return true;
        }
    }

    /**
     * Each array element must be a JSON object, which OptionMapper turns into an Option; an empty
     * array gives an empty list.
     */
    private static List<Option> options(JSONObject json, String key) throws JSONException {
        JSONArray array = json.getJSONArray(key);
        OptionMapper mapper = new OptionMapper();
        List<Option> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add((Option) mapper.apply(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * getInt accepts numbers and numeric strings and truncates decimals, so [5000, "10000", 7.9]
     * gives 5000, 10000 and 7. Any other element throws JSONException.
     */
    private static List<Integer> ints(JSONObject json, String key) throws JSONException {
        JSONArray array = json.getJSONArray(key);
        List<Integer> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getInt(i));
        }
        return list;
    }
}
