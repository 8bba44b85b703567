/*
 * Holds small static helpers shared by the Java code, here posting Kotlin functions to the main
 * thread.
 */
package support;

import android.content.Context;
import android.os.Handler;

import kotlin.jvm.functions.Function0;

/** Small helpers that the Java code shares. */
public final class KotlinUtils {
  private KotlinUtils() {
  }

  /** Posts fn to the context's main looper; it runs later, never inline. */
  public static void runOnMainThread(Context context, Function0<?> fn) {
    // fn's return value is discarded; posting happens even when the caller is already on the main
    // thread.
    new Handler(context.getMainLooper()).post(fn::invoke);
  }
}
