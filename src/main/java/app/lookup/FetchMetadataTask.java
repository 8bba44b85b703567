/*
 * Background job that downloads all vehicle metadata in one GET and hands the raw text to
 * parseMetadata. It sets metadataLoaded only when parsing returns without throwing, and otherwise
 * leaves the exception text in owner.error.
 */
package app.lookup;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import lambda.BaseLambda;
import net.HttpUtil;
import support.KotlinUtils;

public final class FetchMetadataTask extends BaseLambda implements Function0 {
  public final VehicleMetadata owner;
  public final Function0<Unit> onComplete;

  @Override
  public final Object invoke() {
      this.owner.error = null;
      try {
          try {
              String raw = HttpUtil.get("https://m.autos.example/api/getAllMetadata/");
              this.owner.parseMetadata(raw);
              this.owner.metadataLoaded = true;
          } catch (Exception e) {
              this.owner.error = e.toString();
              e.printStackTrace();
          }
      } finally {
          // This sits in a finally block, so the main-thread callback is posted even if a
          // Throwable that the catch above doesn't handle escapes.
          KotlinUtils.runOnMainThread(VehicleMetadata.getContext(this.owner), this.onComplete);
      }
      return Unit.INSTANCE;
  }

  public FetchMetadataTask(VehicleMetadata owner, Function0<Unit> onComplete) {
      this.owner = owner;
      this.onComplete = onComplete;
  }
}
