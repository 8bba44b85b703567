/*
 * Routes log output through the static sinks array. Dispatcher loops over every sink for each
 * call, and the default single Sink writes to logcat under one tag. Assigning a new array changes
 * where all later lines go.
 */
package logging;

import android.util.Log;

/** The app's log: the dispatcher hands each line to every sink. */
public final class AppLog {
  private static final String TAG = "[ Autos ]";

  /** Where log lines end up; the default one writes to logcat. */
  public static class Sink {
    public void debug(String message) {
      Log.d(TAG, message);
    }

    public void error(Throwable error) {
      Log.e(TAG, String.valueOf(error), error);
    }
  }

  public static final class Dispatcher {
    public void debug(String message) {
      for (Sink sink : sinks) {
        sink.debug(message);
      }
    }

    /** Logs an error at the caller's place, with its stack. */
    public void error() {
      // A fresh Throwable captures the caller's stack, so each sink logs where error() was called.
      Throwable here = new Throwable("error logged here");
      for (Sink sink : sinks) {
        sink.error(here);
      }
    }
  }

  /**
   * Reassignable; the dispatcher reads it on every call, so a new array applies from the next
   * line.
   */
  public static Sink[] sinks = {new Sink()};
  public static final Dispatcher dispatcher = new Dispatcher();

  private AppLog() {
  }
}
