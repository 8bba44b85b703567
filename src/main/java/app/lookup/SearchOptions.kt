/*
 * Keeps the user's vehicle search filters in a map keyed by SearchOption, whose valueType fixes
 * the one class each value may have. setOption enforces that class and falls back to resetOption
 * on null, so the map holds only non-null values of the declared class. saveToPrefs writes the map
 * as a JSON object under SEARCH_PARAMS, and loadFromPrefs feeds each entry back through
 * SearchOptionSetter. queryFieldName and queryValue turn each option into a request parameter name
 * and its text value.
 */
package app.lookup

import android.content.SharedPreferences
import ca.valrivo.carpagesconsumer.ValrivoApplication
import model.Option
import java.util.Locale
import kotlin.reflect.KClass
import org.json.JSONException
import org.json.JSONObject

class SearchOptions {
    /**
     * valueType is checked by setOption and getIntOption, and it chooses the JSON form in
     * optionToJson. LOCATION and NONE have no query field, so queryFieldName and queryValue throw
     * for them.
     */
    enum class SearchOption(@JvmField val valueType: KClass<*>) {
        YEAR_MIN(Option::class),
        YEAR_MAX(Option::class),
        CATEGORY(Option::class),
        MAKE(Option::class),
        MODEL(Option::class),
        SORT(Option::class),
        DRIVE_TYPE(Option::class),
        SALE_TYPE(SaleType::class),
        LOCATION(LocationInfo::class),
        PRICES_ONLY(Boolean::class),
        PHOTOS_ONLY(Boolean::class),
        TRANSMISSION(TransmissionType::class),
        LOCATION_RADIUS(Int::class),
        PRICE_MIN(Int::class),
        PRICE_MAX(Int::class),
        MILEAGE_MIN(Int::class),
        MILEAGE_MAX(Int::class),
        KEYWORD(String::class),
        NONE(Any::class),
    }

    enum class SaleType {
        NEW,
        USED,
        ALL
    }

    enum class TransmissionType {
        ALL,
        AUTOMATIC,
        MANUAL
    }

    /**
     * An absent key means the option is unset. After resetDefaults, only SALE_TYPE, TRANSMISSION
     * and LOCATION_RADIUS are present.
     */
    @JvmField val options: HashMap<SearchOption, Any?>
    /**
     * Fetched from the application instance on every access rather than cached.
     */
    val prefs: SharedPreferences
        get() {
            return ValrivoApplication.instance().preferences()
        }

    init {
        this.options = HashMap()
        this.resetDefaults()
    }

    /**
     * Returns 0 for an unset Int option, and throws for an option of any other type, even when it
     * is unset.
     */
    fun getIntOption(option: SearchOption): Int {
        if (option.valueType == Int::class) {
            return this.options[option] as Int? ?: 0
        } else throw IllegalArgumentException("${option.name} does not appear to be convertible to an Int!")
    }

    fun getOption(option: SearchOption): Any? {
        return this.options[option]
    }

    /**
     * False when LOCATION is unset, when its city is null, or when the city is empty.
     */
    fun hasLocation(): Boolean {
        return (this.getOption(SearchOption.LOCATION) as LocationInfo?)?.city?.isNotEmpty()
            ?: false
    }

    /**
     * Stored entries are applied on top of the current map without clearing it first. Only a
     * missing key or a JSONException resets to defaults, and any other exception from the setter
     * propagates.
     */
    fun loadFromPrefs() {
        val jsonString = prefs.getString("SEARCH_PARAMS", null)
        if (jsonString == null) {
            this.resetDefaults()
        } else {
            try {
                val json = JSONObject(jsonString)
                val setter = SearchOptionSetter(this)
                for (optName in json.keys()) {
                    val value = json.get(optName)
                    setter[json, optName] = value
                }
            } catch (e: JSONException) {
                this.resetDefaults()
            }
        }
    }

    fun queryFieldName(option: SearchOption): String {
        return when (option) {
            SearchOption.YEAR_MIN -> "year_start"
            SearchOption.YEAR_MAX -> "year_end"
            SearchOption.CATEGORY -> "category_name"
            SearchOption.MAKE -> "make_name"
            SearchOption.MODEL -> "model_name"
            SearchOption.SORT -> "sort"
            SearchOption.DRIVE_TYPE -> "drivetype_id"
            SearchOption.SALE_TYPE -> "sale_type"
            SearchOption.PRICES_ONLY -> "with_prices_only"
            SearchOption.PHOTOS_ONLY -> "photos_flag"
            SearchOption.TRANSMISSION -> "transmissiontype_id"
            SearchOption.LOCATION_RADIUS -> "search_radius"
            SearchOption.PRICE_MIN -> "price_amount_start"
            SearchOption.PRICE_MAX -> "price_amount_end"
            SearchOption.MILEAGE_MIN -> "odometer_amount_start"
            SearchOption.MILEAGE_MAX -> "odometer_amount_end"
            SearchOption.KEYWORD -> "keyword"
            else -> throw IllegalArgumentException("${option.name} is not supported by queryFieldNameForOption()!")
        }
    }

    /**
     * Unset Option, enum and Int options fail here, because the casts and value!! do not accept
     * null. An Int option holding 0 gives an empty string, so PRICE_MAX 0 becomes "" while 25000
     * becomes "25000".
     */
    fun queryValue(option: SearchOption): String {
        val value: Any? = this.options[option]
        return when (option) {
            // SALE_TYPE is sent as its lowercase name, so USED becomes used.
            SearchOption.SALE_TYPE -> (value as SaleType).name.lowercase(Locale.getDefault())
            SearchOption.YEAR_MIN,
            SearchOption.YEAR_MAX,
            SearchOption.CATEGORY,
            SearchOption.MAKE,
            SearchOption.MODEL,
            SearchOption.SORT,
            SearchOption.DRIVE_TYPE,
            -> (value as Option).value!!

            SearchOption.PRICES_ONLY,
            SearchOption.PHOTOS_ONLY,
            SearchOption.KEYWORD,
            -> value.toString()

            // Sends the enum ordinal, so ALL, AUTOMATIC and MANUAL become 0, 1 and 2. Reordering
            // the enum changes what is sent.
            SearchOption.TRANSMISSION -> (value as TransmissionType).ordinal.toString()

            SearchOption.LOCATION_RADIUS,
            SearchOption.PRICE_MIN,
            SearchOption.PRICE_MAX,
            SearchOption.MILEAGE_MIN,
            SearchOption.MILEAGE_MAX,
            ->
                if (value as Int == 0) {
                    ""
                } else {
                    value.toString()
                }
            else -> throw IllegalArgumentException("${option.name} is not supported by queryValueForOption()!")
        }
    }

    fun resetDefaults() {
        this.options.clear()
        this.resetOption(SearchOption.TRANSMISSION)
        this.resetOption(SearchOption.SALE_TYPE)
        this.resetOption(SearchOption.LOCATION_RADIUS)
    }

    /**
     * Only keys present in the map are written, so unset options stay absent after a reload.
     * apply() commits the write in the background.
     */
    fun saveToPrefs() {
        val editor = prefs.edit()
        val json: JSONObject
        try {
            json = JSONObject()
            for (opt: SearchOption in this.options.keys) {
                json.put(opt.name, optionToJson(opt))
            }
        } catch (e: JSONException) {
            // A JSONException here is turned into an AssertionError instead of being reported to
            // the caller.
            throw AssertionError("Fail to generate JSON.", e)
        }

        editor.putString("SEARCH_PARAMS", json.toString())
        editor.apply()
    }

    /**
     * Ints, strings, booleans and the two enums pass through unchanged. An Option becomes an
     * object with title and value, and a LocationInfo is parsed from its toJson text into a
     * JSONObject.
     */
    fun optionToJson(opt: SearchOption): Any {
        val value: Any? = options[opt]

        return when (opt.valueType) {
            Int::class, String::class, Boolean::class, SaleType::class, TransmissionType::class -> value!!
            Option::class -> {
                (value as Option).let {
                    JSONObject()
                        .put("title", it.title)
                        .put("value", it.value)
                }
            }

            LocationInfo::class -> JSONObject(
                (value as LocationInfo).toJson()
            )

            else -> throw IllegalArgumentException("Unsupported option class: ${opt.valueType}")
        }
    }

    /**
     * Only SALE_TYPE and TRANSMISSION, both ALL, and LOCATION_RADIUS, 70, have defaults.
     */
    fun resetOption(option: SearchOption) {
        // Options without a default value are removed from the map.
        when (val default: Any? = when (option) {
            SearchOption.SALE_TYPE -> SaleType.ALL
            SearchOption.TRANSMISSION -> TransmissionType.ALL
            SearchOption.LOCATION_RADIUS -> 70
            else -> null
        }) {
            null -> if (this.options.containsKey(option)) {
                this.options.remove(option)
            }
            else -> this.options[option] = default
        }
    }

    fun setOption(option: SearchOption, `val`: Any?) {
        // Passing null is the way to put an option back to its default, or to unset it when it has
        // none.
        if (`val` == null) {
            this.resetOption(option)

            return
        }

        // The value's runtime class must match the option's declared type exactly.
        if (option.valueType == `val`::class) {
            // Because the match is exact, a Long given for PRICE_MIN is rejected with
            // IllegalArgumentException.
            this.options[option] = `val`
        } else throw IllegalArgumentException("${option.name} may only be a ${option.valueType}. ${`val`::class} was given.")
    }
}
