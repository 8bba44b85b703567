/*
 * Holds a city, a province code and coordinates, and converts them to and from JSON. parseJson
 * fills the fields in order and stops at the first missing or mistyped key, keeping that
 * JSONException's text in error. toJson returns an empty string while error is non-empty, so a
 * failed parse does not serialize.
 */
package app.lookup;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationInfo {
  public String city = "";
  public String province_code = "";
  public double latitude;
  public double longitude;
  public String error = "";
  public boolean loaded = false;

  public final boolean parseJson(String rawJson) {
    this.error = "";
    // Null or empty input returns false but leaves error empty, so toJson still serializes
    // whatever the fields already hold.
    if (rawJson != null && rawJson.length() != 0) {
      try {
        JSONObject jsonResponse = new JSONObject(rawJson);
        this.city = jsonResponse.getString("city");
        this.province_code = jsonResponse.getString("province_code");
        this.latitude = jsonResponse.getDouble("latitude");
        this.longitude = jsonResponse.getDouble("longitude");
        return true;
      } catch (JSONException e) {
        this.error = e.toString();
        return false;
      }
    }
    return false;
  }

  public final String toJson() {
    try {
      // a location that failed to parse has no JSON form
      if (this.error.length() != 0) {
        return "";
      }
      JSONObject obj = new JSONObject();
      obj.put("city", this.city);
      obj.put("province_code", this.province_code);
      obj.put("latitude", this.latitude);
      obj.put("longitude", this.longitude);
      return obj.toString();
    } catch (JSONException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Builds a location directly; error stays empty and loaded stays false.
   */
  public LocationInfo(String city, String province_code, double lat, double lng) {
    this.city = city;
    this.latitude = lat;
    this.longitude = lng;
    this.province_code = province_code;
  }

  public LocationInfo(String rawJson) {
    this.parseJson(rawJson);
  }

  /**
   * Goes through text so that the same parsing and error rules as the string constructor apply.
   */
  public LocationInfo(JSONObject obj) {
    this.parseJson(obj.toString());
  }

  public LocationInfo() {
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
