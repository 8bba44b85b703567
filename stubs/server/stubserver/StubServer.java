// Stands in for the app's server (its real API is not reachable here): a small HTTP server on
// 127.0.0.1 that answers every path the app calls, computed from the data files in
// stubs/server/data (vehicles, metadata lists, cities), and serves the photo URLs as solid PNGs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import net.HttpUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
  /** Results per /api/search/ batch. */
  public static final int BATCH_SIZE = 5;
  private static final String URL_KEY = "stubserver.url";
  private static final String ACTIONS_KEY = "stubserver.actions";
  private static final Pattern PHOTO = Pattern.compile("/photos/([0-9a-fA-F]{6})_(\\w+)\\.png");

  private final JSONObject metadata;
  private final JSONObject vendors;
  private final List<JSONObject> vehicles = new ArrayList<>();
  private final List<JSONObject> cities = new ArrayList<>();
  private final List<String> actions;

  private StubServer(File dataDir, List<String> actions) throws IOException, JSONException {
    this.actions = actions;
    metadata = new JSONObject(read(new File(dataDir, "metadata.json")));
    JSONObject stock = new JSONObject(read(new File(dataDir, "vehicles.json")));
    vendors = stock.getJSONObject("vendors");
    addAll(vehicles, stock.getJSONArray("vehicles"));
    addAll(cities, new JSONArray(read(new File(dataDir, "cities.json"))));
  }

  /**
   * Starts the server once per JVM (the address is kept in a system property, so every class loader
   * shares it) and points HttpUtil's setting at it. Answers the server's base URL.
   */
  @SuppressWarnings("unchecked")
  public static synchronized String start() {
    synchronized (System.getProperties()) {
      String url = System.getProperty(URL_KEY);
      if (url == null) {
        try {
          List<String> actions = Collections.synchronizedList(new ArrayList<>());
          StubServer stub = new StubServer(findDataDir(), actions);
          HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
          server.createContext("/", stub::handle);
          server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
          }));
          server.start();
          url = "http://127.0.0.1:" + server.getAddress().getPort();
          System.getProperties().put(ACTIONS_KEY, actions);
          System.setProperty(URL_KEY, url);
        } catch (IOException | JSONException e) {
          throw new IllegalStateException("stub server failed to start", e);
        }
      }
      HttpUtil.serverOverride = url;
      return url;
    }
  }

  /** The /api/action/ requests received so far, each "itemId:type", oldest first. */
  @SuppressWarnings("unchecked")
  public static List<String> actions() {
    start();
    return (List<String>) System.getProperties().get(ACTIONS_KEY);
  }

  private static File findDataDir() {
    for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
      File data = new File(dir, "stubs/server/data");
      if (data.isDirectory()) {
        return data;
      }
    }
    throw new IllegalStateException("stubs/server/data not found from " + new File("").getAbsolutePath());
  }

  private void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    String type = "application/json; charset=utf-8";
    byte[] body;
    try {
      String path = exchange.getRequestURI().getPath();
      Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
      if ("POST".equals(exchange.getRequestMethod())) {
        q.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
      }
      Matcher photo = PHOTO.matcher(path);
      Object answer = photo.matches() ? null : answer(path, q);
      if (photo.matches()) {
        type = "image/png";
        int width = "lg".equals(photo.group(2)) ? 320 : "md".equals(photo.group(2)) ? 120 : 48;
        body = png(width, width * 3 / 4, Integer.parseInt(photo.group(1), 16));
      } else if (answer == null) {
        status = 404;
        type = "text/plain";
        body = ("not found: " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
      } else {
        body = answer.toString().getBytes(StandardCharsets.UTF_8);
      }
    } catch (RuntimeException | JSONException e) {
      status = 400;
      type = "text/plain";
      body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
    }
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  /** The JSON answer for a path, or null when the path is unknown or names nothing. */
  private Object answer(String path, Map<String, String> q) throws JSONException {
    switch (path) {
      case "/api/getAllMetadata/":
        return allMetadata();
      case "/api/getMakes/":
        return makes(q.getOrDefault("categoryName", ""));
      case "/api/getModels/":
        return models(q.getOrDefault("categoryName", ""), q.getOrDefault("makeName", ""));
      case "/api/search/":
        return search(q);
      case "/api/getListingsFromIds/": {
        JSONArray items = new JSONArray();
        for (String id : q.getOrDefault("item_ids", "").split(",")) {
          JSONObject vehicle = vehicle(id);
          if (vehicle != null) {
            items.put(summary(vehicle));
          }
        }
        return new JSONObject().put("items", items).put("has_another_batch", false);
      }
      case "/api/getItem/": {
        JSONObject vehicle = vehicle(q.getOrDefault("item_id", ""));
        return vehicle == null ? null : item(vehicle);
      }
      case "/api/action/":
        actions.add(q.get("item_id") + ":" + q.get("type"));
        return new JSONObject().put("status", "success");
      case "/geography/locationlookup/":
        return nearestCity(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")));
      case "/geography/locationsearch/": {
        JSONArray found = new JSONArray();
        String text = q.getOrDefault("q", "").trim().toLowerCase();
        for (JSONObject city : cities) {
          if (city.getString("city").toLowerCase().contains(text)) {
            found.put(city);
          }
        }
        return found;
      }
      case "/vehicle/emailseller/":
        return emailSeller(q);
      default:
        return null;
    }
  }

  // ---- metadata ----

  private JSONObject allMetadata() throws JSONException {
    JSONArray years = new JSONArray().put(option("Any", ""));
    for (int year = metadata.getInt("year_last"); year >= metadata.getInt("year_first"); year--) {
      years.put(option(String.valueOf(year), String.valueOf(year)));
    }
    JSONArray categories = new JSONArray().put(option("Any", ""));
    JSONArray names = metadata.getJSONArray("categories");
    for (int i = 0; i < names.length(); i++) {
      categories.put(option(names.getString(i), names.getString(i)));
    }
    JSONArray drivetypes = new JSONArray().put(option("Any", ""));
    JSONArray drives = metadata.getJSONArray("drivetypes");
    for (int i = 0; i < drives.length(); i++) {
      drivetypes.put(drives.getJSONObject(i));
    }
    return new JSONObject().put("years", years).put("categories", categories).put("drivetypes", drivetypes)
        .put("sorts", metadata.getJSONArray("sorts")).put("prices", metadata.getJSONArray("prices"))
        .put("mileages", metadata.getJSONArray("mileages")).put("radii", metadata.getJSONArray("radii"));
  }

  /** Makes with a model in the category (every make for an unknown category such as "Any"). */
  private JSONObject makes(String category) throws JSONException {
    category = knownCategory(category);
    JSONArray popular = new JSONArray();
    JSONArray all = new JSONArray().put(option("Any", ""));
    for (String make : new TreeMap<>(catalogue()).keySet()) {
      JSONObject entry = catalogue().get(make);
      if (!modelsOf(entry, category).isEmpty()) {
        all.put(option(make, make));
        if (entry.getBoolean("popular")) {
          popular.put(option(make, make));
        }
      }
    }
    return new JSONObject().put("popular", popular).put("makes", all);
  }

  private JSONObject models(String category, String make) throws JSONException {
    JSONArray models = new JSONArray().put(option("Any", ""));
    JSONObject entry = catalogue().get(make);
    if (entry != null) {
      for (String model : modelsOf(entry, knownCategory(category))) {
        models.put(option(model, model));
      }
    }
    return new JSONObject().put("models", models);
  }

  private Map<String, JSONObject> catalogue() throws JSONException {
    Map<String, JSONObject> makes = new HashMap<>();
    JSONArray list = metadata.getJSONArray("catalogue");
    for (int i = 0; i < list.length(); i++) {
      makes.put(list.getJSONObject(i).getString("make"), list.getJSONObject(i));
    }
    return makes;
  }

  private static List<String> modelsOf(JSONObject make, String category) throws JSONException {
    List<String> found = new ArrayList<>();
    JSONObject models = make.getJSONObject("models");
    for (Iterator<String> it = models.keys(); it.hasNext(); ) {
      String model = it.next();
      if (category.isEmpty() || models.getString(model).equalsIgnoreCase(category)) {
        found.add(model);
      }
    }
    Collections.sort(found);
    return found;
  }

  /** The category named (a leading "- " dropped), or "" when no category has that name. */
  private String knownCategory(String name) throws JSONException {
    name = name.startsWith("- ") ? name.substring(2) : name;
    JSONArray names = metadata.getJSONArray("categories");
    for (int i = 0; i < names.length(); i++) {
      if (names.getString(i).equalsIgnoreCase(name)) {
        return names.getString(i);
      }
    }
    return "";
  }

  // ---- search ----

  private JSONObject search(Map<String, String> q) throws JSONException {
    List<JSONObject> found = new ArrayList<>();
    double[] here = q.containsKey("latitude") && q.containsKey("longitude")
        ? new double[] {Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude"))} : null;
    for (JSONObject v : vehicles) {
      if (matches(v, q, here)) {
        found.add(v);
      }
    }
    Comparator<JSONObject> order;
    switch (q.getOrDefault("sort", "")) {
      case "price_asc": order = Comparator.comparingInt(StubServer::price); break;
      case "price_desc": order = Comparator.comparingInt(StubServer::price).reversed(); break;
      case "year_desc": order = Comparator.comparingInt(v -> -v.optInt("year")); break;
      case "year_asc": order = Comparator.comparingInt(v -> v.optInt("year")); break;
      case "odometer_asc": order = Comparator.comparingInt(v -> v.optInt("km")); break;
      case "distance":
        if (here != null) {
          order = Comparator.comparingDouble(v -> distanceTo(v, here));
          break;
        }
        // without a location, distance sorts like the default
      default: order = Comparator.comparing((JSONObject v) -> v.optString("listed")).reversed();
    }
    found.sort(order);
    int batch = Math.max(1, Integer.parseInt(q.getOrDefault("batch", "1")));
    int from = Math.min(found.size(), (batch - 1) * BATCH_SIZE);
    int to = Math.min(found.size(), from + BATCH_SIZE);
    JSONArray items = new JSONArray();
    for (JSONObject v : found.subList(from, to)) {
      items.put(summary(v));
    }
    return new JSONObject().put("items", items).put("has_another_batch", to < found.size())
        .put("total", found.size());
  }

  /** Whether v passes every filter given; an empty value filters nothing. */
  private boolean matches(JSONObject v, Map<String, String> q, double[] here) throws JSONException {
    int year = v.getInt("year");
    String saleType = q.getOrDefault("sale_type", "");
    String transmission = q.getOrDefault("transmissiontype_id", "");
    String keyword = q.getOrDefault("keyword", "").trim().toLowerCase();
    String text = (v.getString("make") + " " + v.getString("model") + " " + v.getString("trim") + " "
        + v.getString("comments")).toLowerCase();
    boolean hasBound = !q.getOrDefault("price_amount_start", "").isEmpty()
        || !q.getOrDefault("price_amount_end", "").isEmpty();
    return atLeast(q, "year_start", year) && atMost(q, "year_end", year)
        && same(q, "category_name", v.getString("category")) && same(q, "make_name", v.getString("make"))
        && same(q, "model_name", v.getString("model")) && same(q, "drivetype_id", v.getString("drive"))
        && (saleType.isEmpty() || saleType.equals("all") || saleType.equals(v.getBoolean("new") ? "new" : "used"))
        && (transmission.isEmpty() || transmission.equals("0")
            || transmission.equals(v.getString("transmission").equals("Automatic") ? "1" : "2"))
        && (!"true".equals(q.get("with_prices_only")) || price(v) > 0)
        && (!"true".equals(q.get("photos_flag")) || v.getJSONArray("photos").length() > 0)
        && (!hasBound || price(v) > 0 && atLeast(q, "price_amount_start", price(v)) && atMost(q, "price_amount_end", price(v)))
        && atLeast(q, "odometer_amount_start", v.getInt("km")) && atMost(q, "odometer_amount_end", v.getInt("km"))
        && (here == null || q.getOrDefault("search_radius", "").isEmpty()
            || distanceTo(v, here) <= Double.parseDouble(q.get("search_radius")))
        && (keyword.isEmpty() || text.contains(keyword));
  }

  private static boolean same(Map<String, String> q, String key, String value) {
    String wanted = q.getOrDefault(key, "");
    return wanted.isEmpty() || wanted.equalsIgnoreCase(value);
  }

  private static boolean atLeast(Map<String, String> q, String key, int value) {
    String bound = q.getOrDefault(key, "");
    return bound.isEmpty() || value >= Integer.parseInt(bound);
  }

  private static boolean atMost(Map<String, String> q, String key, int value) {
    String bound = q.getOrDefault(key, "");
    return bound.isEmpty() || value <= Integer.parseInt(bound);
  }

  /** The asking price: the sale price when there is one; 0 when there is none. */
  private static int price(JSONObject v) {
    int sale = v.optInt("sale_price");
    return sale > 0 ? sale : v.optInt("price");
  }

  private double distanceTo(JSONObject v, double[] here) {
    JSONObject city = city(v);
    return distanceKm(here[0], here[1], city.optDouble("latitude"), city.optDouble("longitude"));
  }

  private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
    double dLat = Math.toRadians(lat2 - lat1);
    double dLng = Math.toRadians(lng2 - lng1);
    double a = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
    return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
  }

  // ---- vehicles ----

  private JSONObject vehicle(String id) {
    for (JSONObject v : vehicles) {
      if (v.optString("id").equals(id)) {
        return v;
      }
    }
    return null;
  }

  private JSONObject vendor(JSONObject v) throws JSONException {
    return vendors.getJSONObject(v.getString("vendor"));
  }

  private JSONObject city(JSONObject v) {
    String name = vendors.optJSONObject(v.optString("vendor")).optString("city");
    for (JSONObject city : cities) {
      if (city.optString("city").equals(name)) {
        return city;
      }
    }
    throw new IllegalStateException("no city " + name);
  }

  /** One row of a result list, in the shape VehicleSummary reads. */
  private JSONObject summary(JSONObject v) throws JSONException {
    JSONArray photos = v.getJSONArray("photos");
    return new JSONObject().put("id", v.getString("id")).put("year", String.valueOf(v.getInt("year")))
        .put("price", money(v.getInt("price"))).put("sale_price", money(v.getInt("sale_price")))
        .put("make_name", v.getString("make")).put("model_name", v.getString("model"))
        .put("trim_name", v.getString("trim")).put("location", place(v)).put("sold_flag", v.getBoolean("sold"))
        .put("odometer_amount", String.format(Locale.US, "%,d", v.getInt("km"))).put("odometer_unit_name", "km")
        .put("thumbnail_url", photos.length() == 0 ? "" : photoUrl(photos.getString(0)));
  }

  /** One vehicle, in the shape VehicleDetailParser and VehicleDetails read. */
  private JSONObject item(JSONObject v) throws JSONException {
    JSONObject vendor = vendor(v);
    JSONObject city = city(v);
    JSONArray photos = new JSONArray();
    for (int i = 0; i < v.getJSONArray("photos").length(); i++) {
      photos.put(photoUrl(v.getJSONArray("photos").getString(i)));
    }
    JSONArray sections = new JSONArray();
    JSONObject features = v.getJSONObject("features");
    for (Iterator<String> it = features.keys(); it.hasNext(); ) {
      String name = it.next();
      sections.put(new JSONObject().put("name", name).put("features", features.getJSONArray(name)));
    }
    String id = v.getString("id");
    String drive = "";
    JSONArray drives = metadata.getJSONArray("drivetypes");
    for (int i = 0; i < drives.length(); i++) {
      if (drives.getJSONObject(i).getString("id").equals(v.getString("drive"))) {
        drive = drives.getJSONObject(i).getString("name");
      }
    }
    JSONObject item = summary(v);
    item.remove("id");
    item.remove("thumbnail_url");
    return item.put("share_url", "https://www.vehiclesite.example/vehicle/" + id).put("item_id", id)
        .put("vendor_id", v.getString("vendor")).put("vendor_phone", vendor.getString("phone"))
        .put("vendor_name", vendor.getString("name"))
        .put("address", vendor.getString("street") + ", " + place(v))
        .put("latitude", String.valueOf(city.getDouble("latitude")))
        .put("longitude", String.valueOf(city.getDouble("longitude")))
        .put("certification_name", v.getString("certification"))
        .put("certification_price", v.getString("certification_price"))
        .put("stock_no", "S" + id).put("vin", "2VRV" + v.getInt("year") + "00000" + id)
        .put("comments", v.getString("comments")).put("certified_flag", !v.getString("certification").isEmpty())
        .put("vendor_ucda_flag", vendor.getBoolean("ucda")).put("vendor_is_dealer", vendor.getBoolean("dealer"))
        .put("is_new_flag", v.getBoolean("new")).put("category", v.getString("category"))
        .put("fuel_type", v.getString("fuel")).put("interior_colour", v.getString("interior"))
        .put("exterior_colour", v.getString("exterior")).put("condition", v.getBoolean("new") ? "New" : "Used")
        .put("transmission", v.getString("transmission")).put("doors", v.getString("doors"))
        .put("engine", v.getString("engine")).put("drive_type", drive)
        .put("feature_sections", sections).put("photos", photos);
  }

  private String place(JSONObject v) {
    JSONObject city = city(v);
    return city.optString("city") + ", " + city.optString("province_code");
  }

  private static String money(int amount) {
    return amount > 0 ? String.format(Locale.US, "$%,d", amount) : "";
  }

  /** A photo URL as the app gets it: "%s" stands for the size ("md", "lg"). */
  private static String photoUrl(String colour) {
    return "https://img.vehiclesite.example/photos/" + colour + "_%s.png";
  }

  // ---- geography and messages ----

  private JSONObject nearestCity(double latitude, double longitude) {
    JSONObject nearest = null;
    double best = Double.MAX_VALUE;
    for (JSONObject city : cities) {
      double d = distanceKm(latitude, longitude, city.optDouble("latitude"), city.optDouble("longitude"));
      if (d < best) {
        best = d;
        nearest = city;
      }
    }
    return nearest;
  }

  private JSONObject emailSeller(Map<String, String> q) throws JSONException {
    JSONObject errors = new JSONObject();
    if (vehicle(q.getOrDefault("id", "")) == null) {
      errors.put("id", "This vehicle is no longer listed.");
    }
    if (q.getOrDefault("name", "").trim().isEmpty()) {
      errors.put("name", "Please enter your name.");
    }
    if (!q.getOrDefault("email", "").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
      errors.put("email", "Please enter a valid e-mail address.");
    }
    if (q.getOrDefault("phone", "").replaceAll("\\D", "").length() < 10) {
      errors.put("phone", "Please enter a phone number with its area code.");
    }
    if (q.getOrDefault("comments", "").trim().isEmpty()) {
      errors.put("comments", "Please enter a message for the seller.");
    }
    return errors.length() == 0 ? new JSONObject().put("status", "success")
        : new JSONObject().put("status", "error").put("data", errors);
  }

  // ---- plumbing ----

  private static JSONObject option(String name, String id) throws JSONException {
    return new JSONObject().put("name", name).put("id", id);
  }

  private static Map<String, String> params(String raw) {
    Map<String, String> map = new HashMap<>();
    if (raw != null && !raw.isEmpty()) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        String name = eq < 0 ? pair : pair.substring(0, eq);
        map.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return map;
  }

  private static void addAll(List<JSONObject> into, JSONArray array) throws JSONException {
    for (int i = 0; i < array.length(); i++) {
      into.add(array.getJSONObject(i));
    }
  }

  private static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) != -1; ) {
      bytes.write(buffer, 0, n);
    }
    return bytes.toByteArray();
  }

  /** A width x height PNG of one colour (0xRRGGBB), built by hand: 8-bit RGB, no filtering. */
  static byte[] png(int width, int height, int rgb) throws IOException {
    ByteArrayOutputStream pixels = new ByteArrayOutputStream();
    try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
      byte[] row = new byte[1 + width * 3];
      for (int x = 0; x < width; x++) {
        row[1 + x * 3] = (byte) (rgb >> 16);
        row[2 + x * 3] = (byte) (rgb >> 8);
        row[3 + x * 3] = (byte) rgb;
      }
      for (int y = 0; y < height; y++) {
        deflate.write(row);
      }
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
    chunk(png, "IDAT", pixels.toByteArray());
    chunk(png, "IEND", new byte[0]);
    return png.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
    byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
    CRC32 crc = new CRC32();
    crc.update(typeBytes);
    crc.update(data);
    out.write(ByteBuffer.allocate(4).putInt(data.length).array());
    out.write(typeBytes);
    out.write(data);
    out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
  }
}
