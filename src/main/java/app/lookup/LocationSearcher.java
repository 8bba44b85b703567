/*
 * Holds the results of a free-text location search and the task that fetches them. SearchTask
 * queries the location search endpoint in the background and turns each array element into a
 * LocationInfo. On the UI thread it stores the list into its owner, but only if the owner is still
 * reachable through a weak reference. A failed search sets searchEnabled to false and keeps the
 * previous list.
 */
package app.lookup;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.AppLog;
import net.HttpUtil;

public final class LocationSearcher {
  public boolean searchEnabled = true;
  public List<LocationInfo> locations;
  public AsyncTask<String, Void, List<LocationInfo>> searchTask;

  public LocationSearcher() {
    this.locations = new ArrayList<>();
    // Starts with a do-nothing task so that searchTask is not null before a real search is
    // assigned.
    this.searchTask = (AsyncTask<String, Void, List<LocationInfo>>) (AsyncTask) new EmptyTask();
  }

  public static final class SearchTask extends AsyncTask {
    /**
     * Weak so that a running search does not keep the searcher alive; if the searcher has been
     * collected, the results are dropped.
     */
    public final WeakReference<LocationSearcher> owner;
    public final Runnable onFinished;

    public final JSONArray fetchLocations(String query) throws IOException, JSONException {
      // The query is percent-encoded, so characters such as spaces, apostrophes or ampersands stay
      // inside the q parameter.
      String url = "https://autos.example/geography/locationsearch/?q=" + Uri.encode(query);
      String content = HttpUtil.get(url);
      AppLog.dispatcher.debug("locations response: " + content);
      return new JSONArray(content);
    }

    public final List<LocationInfo> parseLocations(JSONArray data) throws JSONException {
      ArrayList<LocationInfo> list = new ArrayList<>();
      // leading entry flagged as loaded, ahead of the search results
      LocationInfo first = new LocationInfo();
      first.loaded = true;
      list.add(first);

      // Every element needs city, province_code, latitude and longitude; a single bad element
      // throws and fails the whole search.
      for (int i = 0, n = data.length(); i < n; ++i) {
        JSONObject obj = data.getJSONObject(i);
        String city = obj.getString("city");
        String provinceCode = obj.getString("province_code");
        double latitude = obj.getDouble("latitude");
        double longitude = obj.getDouble("longitude");
        list.add(new LocationInfo(city, provinceCode, latitude, longitude));
      }

      return list;
    }

    @Override
    public final Object doInBackground(Object[] args) {
      String[] params = (String[]) args;
      AppLog.dispatcher.debug("params: " + params);
      String query = params[0];
      List<LocationInfo> result = null;

      // Any exception leaves result null, which onPostExecute reads as a failed search.
      try {
        result = this.parseLocations(this.fetchLocations(query));
      } catch (Exception e) {
        // a failed search yields no result
      }

      return result;
    }

    @Override
    public final void onPostExecute(Object args) {
      List locations = (List) args;
      AppLog.dispatcher.debug("returned locations: " + locations);
      final LocationSearcher searcher = this.owner.get();
      if (searcher != null) {
        // A null list disables searching and keeps the old locations. A non-null list, even one
        // holding only the leading entry, replaces them.
        searcher.searchEnabled = locations != null;
        if (searcher.searchEnabled) {
          searcher.locations = locations;
        }

        // Called only while the searcher is still alive, for success and failure alike.
        this.onFinished.run();
      }
    }

    public SearchTask(WeakReference<LocationSearcher> owner, Runnable onFinished) {
      this.owner = owner;
      this.onFinished = onFinished;
    }
  }
}
