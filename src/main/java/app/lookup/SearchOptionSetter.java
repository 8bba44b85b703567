package app.lookup;

import android.util.Log;

import java.util.Locale;

import model.Option;
import org.json.JSONException;
import org.json.JSONObject;

// Reads one search option from a JSON object and applies it to the search options
public final class SearchOptionSetter extends s5.c_2 implements r5.q_2<JSONObject, String, Object, j5.f_2> {
	public final SearchOptions searchOptions;

	public final void d(Object json, Object key, Object ignored) throws JSONException {
		final JSONObject optionsJson = (JSONObject) json;
		final String name = (String) key;
		s3.e_2.t(ignored, "<anonymous parameter 1>");
		SearchOptions.SearchOption match = null;
		// Matching by name first means an unknown key is only logged and skipped. Otherwise
		// valueOf on the next branch would throw IllegalArgumentException.
		for (SearchOptions.SearchOption option : SearchOptions.SearchOption.values())
			if (s3.e_2.k(option.name(), name)) {
				match = option;
				break;
			}
		if (match != null) {
			SearchOptions.SearchOption opt = SearchOptions.SearchOption.valueOf(name);
			Object value;
			final w5.a_2 optionClass = opt.valueType;
			// Each branch reads the key with the getter for the option's declared type. A missing
			// key or a mismatched JSON type throws JSONException out of this method.
			if (s3.e_2.k(optionClass, s5.d_2.a(boolean.class))) value = optionsJson.getBoolean(name);
			else if (s3.e_2.k(optionClass, s5.d_2.a(int.class)))
				value = optionsJson.getInt(name);
			else if (s3.e_2.k(optionClass, s5.d_2.a(String.class)))
				value = optionsJson.getString(name);
			else if (s3.e_2.k(optionClass, s5.d_2.a(LocationInfo.class)))
				value = new LocationInfo(optionsJson.getJSONObject(name));
			else if (s3.e_2.k(optionClass, s5.d_2.a(SearchOptions.TransmissionType.class))) {
				String str = optionsJson.getString(name);
				s3.e_2.s(str, "getString(key)");
				// With Locale.ROOT the upper-casing is the same on every device locale. A text
				// with no matching enum constant makes valueOf throw IllegalArgumentException.
				String upperCase = str.toUpperCase(Locale.ROOT);
				s3.e_2.s(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
				value = SearchOptions.TransmissionType.valueOf(upperCase);
			}
			else if (s3.e_2.k(optionClass, s5.d_2.a(SearchOptions.SaleType.class))) {
				String str = optionsJson.getString(name);
				s3.e_2.s(str, "getString(key)");
				String upperCase = str.toUpperCase(Locale.ROOT);
				s3.e_2.s(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
				value = SearchOptions.SaleType.valueOf(upperCase);
			}
			else if (s3.e_2.k(optionClass, s5.d_2.a(Option.class))) {
				// Option values are JSON objects, and both their "title" and "value" strings are
				// required.
				final JSONObject valueJson = optionsJson.getJSONObject(name);
				s3.e_2.s(valueJson, "valueJson");
				String string = valueJson.getString("title");
				s3.e_2.s(string, "obj.getString(titleKey)");
				value = new Option(string, valueJson.getString("value"));
			}
			else
				throw new IllegalArgumentException("Unsupported option class: " + optionClass);
			s3.e_2.s(value, "when (val optionClass = \u2026s\")\n                    }");
			searchOptions.setOption(opt, value);
		} else Log.w("[ Vehiclesite ]", "Warning: Search param " + name + " doesn't exist");
	}

	public SearchOptionSetter(SearchOptions searchOptions) {
		super();
		this.searchOptions = searchOptions;
	}
}
