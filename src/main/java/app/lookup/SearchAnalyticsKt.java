/*
 * Two fire-and-forget reporting helpers: one logs a select-content event to Firebase Analytics,
 * and the other sends an action report to the server off the calling thread.
 */
package app.lookup;

import android.os.Bundle;

import ca.valrivo.carpagesconsumer.ValrivoApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import lambda.BaseLambda;
import net.HttpUtil;
import threads.ActionThread;

public final class SearchAnalyticsKt {

  public static final void logItemSelected(String id, String name) {
    FirebaseAnalytics analytics =
        FirebaseAnalytics.getInstance(ValrivoApplication.Companion.getContext());
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
    // The item name is prefixed, e.g. "Civic" is logged as "Item: Civic"; the content type is
    // fixed.
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Item: " + name);
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "leads");
    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
  }

  public static final void postActionRequest(String id, String action) {
    final class ActionRequest extends BaseLambda implements Function0 {
      @Override
      public final Object invoke() {
        try {
          String url = "https://m.autos.example/api/action/" + "?item_id="
                  + id + "&type=" + action;
          HttpUtil.get(url);
        } catch (Exception e) {
          // request failures are ignored
        }
        // Returns Unit whether or not the request succeeded.
        return Unit.INSTANCE;
      }
    }
    ActionRequest request = new ActionRequest();
    // The request is handed to an ActionThread and started, so this method returns without waiting
    // for the reply.
    new ActionThread(request).start();
  }
}
