/*
 * Applies one named entry of a JSON options object to a SearchOptions instance, converting the raw
 * JSON value to the class that the matching SearchOption declares in valueType. Unknown names are
 * logged and skipped. An unsupported value class, enum text that matches no constant, or a missing
 * or mistyped JSON value throws.
 */
package app.lookup;

import android.util.Log;

import java.util.Locale;

import model.Option;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import lambda.BaseLambda;

// Reads one search option from a JSON object and applies it to the search options
public final class SearchOptionSetter extends BaseLambda {
	public final SearchOptions searchOptions;

	/**
	 * json must be a JSONObject and key a String, or the casts throw ClassCastException; the third
	 * argument is not used but must be non-null.
	 */
	public final void set(Object json, Object key, Object ignored) throws JSONException {
		final JSONObject optionsJson = (JSONObject) json;
		final String name = (String) key;
		Intrinsics.checkNotNullParameter(ignored, "<anonymous parameter 1>");
		SearchOptions.SearchOption match = null;
		// Scanning rather than calling valueOf lets an unknown name reach the warning branch
		// instead of throwing IllegalArgumentException.
		for (SearchOptions.SearchOption option : SearchOptions.SearchOption.values())
			if (Intrinsics.areEqual(option.name(), name)) {
				match = option;
				break;
			}
		if (match != null) {
			SearchOptions.SearchOption opt = SearchOptions.SearchOption.valueOf(name);
			Object value;
			final KClass optionClass = opt.valueType;
			if (Intrinsics.areEqual(optionClass, Reflection.getOrCreateKotlinClass(boolean.class))) value = optionsJson.getBoolean(name);
			else if (Intrinsics.areEqual(optionClass, Reflection.getOrCreateKotlinClass(int.class)))
				value = optionsJson.getInt(name);
			else if (Intrinsics.areEqual(optionClass, Reflection.getOrCreateKotlinClass(String.class)))
				value = optionsJson.getString(name);
			else if (Intrinsics.areEqual(optionClass, Reflection.getOrCreateKotlinClass(LocationInfo.class)))
				value = new LocationInfo(optionsJson.getJSONObject(name));
			else if (Intrinsics.areEqual(optionClass, Reflection.getOrCreateKotlinClass(SearchOptions.TransmissionType.class))) {
				String str = optionsJson.getString(name);
				// Locale.ROOT keeps the uppercasing independent of the device locale (a Turkish
				// locale would turn i into a dotted capital); text that matches no constant makes
				// valueOf throw.
				String upperCase = str.toUpperCase(Locale.ROOT);
				value = SearchOptions.TransmissionType.valueOf(upperCase);
			}
			else if (Intrinsics.areEqual(optionClass, Reflection.getOrCreateKotlinClass(SearchOptions.SaleType.class))) {
				String str = optionsJson.getString(name);
				String upperCase = str.toUpperCase(Locale.ROOT);
				value = SearchOptions.SaleType.valueOf(upperCase);
			}
			else if (Intrinsics.areEqual(optionClass, Reflection.getOrCreateKotlinClass(Option.class))) {
				// An Option is read from a nested object that carries "title" and "value" strings.
				final JSONObject valueJson = optionsJson.getJSONObject(name);
				String string = valueJson.getString("title");
				value = new Option(string, valueJson.getString("value"));
			}
			else
				throw new IllegalArgumentException("Unsupported option class: " + optionClass);
			searchOptions.setOption(opt, value);
		} else Log.w("[ Vehiclesite ]", "Warning: Search param " + name + " doesn't exist");
	}

	public SearchOptionSetter(SearchOptions searchOptions) {
		super();
		this.searchOptions = searchOptions;
	}
}
