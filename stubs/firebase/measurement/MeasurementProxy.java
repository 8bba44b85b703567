// Stand-in for Firebase Analytics' measurement pipe (the real service is not available here):
// each call enqueued runs at once and the events it logs are kept in order.
package measurement;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementProxy {
  /** Every event logged so far, oldest first. */
  public final List<LogEventCall> events = new ArrayList<>();

  public void enqueue(LogEventCall call) {
    call.run();
  }
}
