// Stand-in for Firebase Analytics (the real service is not available here): it only keeps the
// events it is given, for anyone to read back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
  private static FirebaseAnalytics instance;

  /** Every event logged so far, oldest first. */
  public final List<LoggedEvent> events = new ArrayList<>();

  private FirebaseAnalytics() {
  }

  /**
   * The context is ignored in this stub; the real getInstance uses it to reach the app's Firebase
   * configuration.
   */
  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  public void logEvent(String name, Bundle params) {
    synchronized (events) {
      events.add(new LoggedEvent(name, params));
    }
  }

  /** One event as it was logged. */
  public static final class LoggedEvent {
    public final String name;
    public final Bundle params;

    LoggedEvent(String name, Bundle params) {
      this.name = name;
      this.params = params;
    }
  }

  public static final class Event {
    public static final String SELECT_CONTENT = "select_content";

    private Event() {
    }
  }

  public static final class Param {
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_NAME = "item_name";
    public static final String CONTENT_TYPE = "content_type";

    private Param() {
    }
  }
}
