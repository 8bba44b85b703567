/*
 * Tracks the state of one contact-seller request (loading, failed, error text) and the callback to
 * run when the request ends. It also stores contact details in the app's shared preferences. It
 * starts in the failed state with a no-op callback. A sending task updates these fields and then
 * posts onDone to the main thread.
 */
package app.lookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import ca.valrivo.carpagesconsumer.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageSender {
  public final AppPreferences preferences;
  public boolean loading;
  public boolean failed;
  public String errorMessage;
  public Runnable onDone;
  public final Context context;

  public final String getStringPreference(int resId) {
    String key = this.context.getString(resId);
    SharedPreferences preferences = this.preferences.getPreferences();
    // A missing key reads as an empty string rather than null.
    return preferences.getString(key, "");
  }

  public static final void saveContact(MessageSender sender, String name, String email, String phone) {
    String nameKey = sender.context.getString(R.string.preferences_key_contact_name);
    String emailKey = sender.context.getString(R.string.preferences_key_contact_email);
    String phoneKey = sender.context.getString(R.string.preferences_key_contact_phone);
    SharedPreferences.Editor editor = sender.preferences.getPreferences().edit();
    editor.putString(nameKey, name);
    editor.putString(emailKey, email);
    editor.putString(phoneKey, phone);
    // apply updates the in-memory preferences at once and writes them to disk in the background.
    editor.apply();
  }

  /**
   * Joins every value under the reply's data object with newlines. For example, data
   * {"email":"Invalid email","phone":"Required"} gives two lines, in the iterator's order. A
   * missing data object or a non-string value throws JSONException.
   */
  public static final String extractErrors(MessageSender sender, JSONObject data) throws JSONException {
    ArrayList<String> errors = new ArrayList<>();
    JSONObject obj = data.getJSONObject("data");
    Iterator<String> keys = obj.keys();

    while (keys.hasNext()) {
      String error = obj.getString(keys.next());
      errors.add(error);
    }

    return String.join("\n", errors);
  }

  public static final void runOnMainThread(MessageSender messageSender) {
    // onDone is read when this runs, so the callback posted is whichever one was set last before
    // the task finished.
    new Handler(messageSender.context.getMainLooper()).post(messageSender.onDone);
  }

  public MessageSender(Context context, AppPreferences container) {
    this.context = context;
    this.preferences = container;
    this.failed = true;
    this.onDone = () -> { };
  }
}
