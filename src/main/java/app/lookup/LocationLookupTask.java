/*
 * Background job that reverse-geocodes a coordinate pair with a GET to the location lookup
 * endpoint and parses the reply into a LocationInfo supplied by the caller. Exceptions are sent to
 * every registered log sink and written to locationInfo.error. The completion callback is then
 * posted to the main thread from a finally block.
 */
package app.lookup;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import lambda.BaseLambda;
import logging.AppLog;
import model.LatLng;
import net.HttpUtil;
import support.KotlinUtils;

public final class LocationLookupTask extends BaseLambda implements Function0 {
  public final LatLng coordinates;
  public final LocationInfo locationInfo;
  public final Context context;
  public final Function0<Unit> onComplete;

  @Override
  public final Object invoke() {
      try {
          try {
              // Coordinates use Java's default double formatting, e.g. latitude 43.65 and
              // longitude -79.38 give ?latitude=43.65&longitude=-79.38.
              String params = "?latitude=" + this.coordinates.latitude + "&longitude=" + this.coordinates.longitude;
              String url = "https://autos.example/geography/locationlookup/" + params;
              String raw = HttpUtil.get(url);
              // parseJson reports JSON errors through its return value and its error field instead
              // of throwing, so those errors never reach the catch below.
              this.locationInfo.parseJson(raw);
              AppLog.dispatcher.debug(String.valueOf(this.locationInfo));
          } catch (Exception e) {
              AppLog.Sink[] sinks = AppLog.sinks;

              for (int i = 0, n = sinks.length; i < n; ++i) {
                  sinks[i].error(e);
              }

              this.locationInfo.error = e.toString();
              e.printStackTrace();
          }

          return Unit.INSTANCE;
      } finally {
          KotlinUtils.runOnMainThread(this.context, this.onComplete);
      }
  }

  public LocationLookupTask(LatLng coordinates, LocationInfo result, Context context, Function0<Unit> onComplete) {
    this.coordinates = coordinates;
    this.locationInfo = result;
    this.context = context;
    this.onComplete = onComplete;
  }
}
