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
    new Handler(context.getMainLooper()).post(fn::invoke);
  }

  /** The items' strings joined with separator, e.g. [a, b] and "," give "a,b". */
  public static String joinToString(Iterable<?> items, String separator) {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (Object item : items) {
      if (!first) {
        sb.append(separator);
      }
      sb.append(item);
      first = false;
    }
    return sb.toString();
  }

  public static boolean areEqual(Object first, Object second) {
    return first == null ? second == null : first.equals(second);
  }
}
