// Stand-in for Firebase Analytics' log-event call (the real service is not available here): running
// it hands the event to its proxy, which keeps it.
package measurement;

import android.os.Bundle;

public final class LogEventCall implements Runnable {
  public final MeasurementProxy proxy;
  public final String origin;
  public final String name;
  public final Bundle params;
  public final boolean fromApp;

  public LogEventCall(MeasurementProxy proxy, String origin, String name, Bundle params, boolean fromApp) {
    this.proxy = proxy;
    this.origin = origin;
    this.name = name;
    this.params = params;
    this.fromApp = fromApp;
  }

  @Override
  public void run() {
    synchronized (proxy.events) {
      proxy.events.add(this);
    }
  }
}
