// Stand-in for Firebase Analytics (the real service is not available here): it only keeps the
// events it is given, in its MeasurementProxy, for anyone to read back.
package com.google.firebase.analytics;

import android.content.Context;

import measurement.MeasurementProxy;

public final class FirebaseAnalytics {
  private static FirebaseAnalytics instance;

  /** Where this app's events go. */
  public final MeasurementProxy a = new MeasurementProxy();

  private FirebaseAnalytics() {
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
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
