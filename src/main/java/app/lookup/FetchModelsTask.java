/*
 * Background job that works like the makes fetch but one level deeper. It posts both the selected
 * category name and the selected make name to the models endpoint, parses the reply into the
 * shared VehicleMetadata, and flags models as loaded under the owner's lock. Failures leave the
 * exception text in owner.error, and the callback is posted to the main thread in both cases.
 */
package app.lookup;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import lambda.BaseLambda;
import model.Option;
import model.QueryParams;
import net.HttpUtil;
import support.KotlinUtils;

public final class FetchModelsTask extends BaseLambda implements Function0 {
  public final VehicleMetadata owner;
  public final SearchOptions filters;
  public final Function0<Unit> onComplete;

  @Override
  public final Object invoke() {
      owner.error = null;

      try {
          Option option = (Option) filters.getOption(SearchOptions.SearchOption.CATEGORY);

          String category;
          // Unlike the makes request, the category title is sent as is, with any "- " prefix kept.
          // A missing option or a null title becomes an empty string.
          if (option == null || (category = option.title) == null) {
              category = "";
          }

          option = (Option) filters.getOption(SearchOptions.SearchOption.MAKE);

          String make;
          if (option == null || (make = option.title) == null) {
              make = "";
          }

          QueryParams params = new QueryParams();
          params.add("categoryName", category);
          params.add("makeName", make);
          String raw = HttpUtil.post("https://m.autos.example/api/getModels/", params);
          JSONObject response = new JSONObject(raw);
          VehicleMetadata.parseModels(owner, response);
          synchronized (owner) {
              owner.modelsLoaded = true;
          }
      } catch (Exception e) {
          owner.error = e.toString();
          e.printStackTrace();
      }

      // Runs after success or a caught exception, so onComplete must check owner.error rather than
      // assume the models arrived.
      KotlinUtils.runOnMainThread(VehicleMetadata.getContext(owner), onComplete);
      return Unit.INSTANCE;
  }

  public FetchModelsTask(VehicleMetadata owner, SearchOptions filters, Function0<Unit> onComplete) {
      this.owner = owner;
      this.filters = filters;
      this.onComplete = onComplete;
  }
}
