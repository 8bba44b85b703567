/*
 * Background job that asks the makes endpoint for the makes in the currently selected category and
 * feeds the JSON reply into the shared VehicleMetadata. It clears the owner's error first. On
 * success it marks makes as loaded under the owner's lock. On failure it records the exception
 * text. Either way it then posts the completion callback to the main thread.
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

public final class FetchMakesTask extends BaseLambda implements Function0 {
  public final VehicleMetadata owner;
  public final SearchOptions filters;
  public final Function0<Unit> onComplete;

  @Override
  public final Object invoke() {
      owner.error = null;

      try {
          Option option = (Option) filters.getOption(SearchOptions.SearchOption.CATEGORY);

          String category;
          // Example: a category titled "- Trucks" is sent as "Trucks". A missing option or a null
          // title sends an empty name.
          if (option != null && (category = option.title) != null) {
              // drop the "- " prefix in front of the category name
              if (category.startsWith("- ")) {
                  category = category.substring(2);
              }
          } else {
              category = "";
          }

          QueryParams params = new QueryParams();
          params.add("categoryName", category);
          String raw = HttpUtil.post("https://m.autos.example/api/getMakes/", params);
          JSONObject response = new JSONObject(raw);
          VehicleMetadata.parseMakes(owner, response);
          synchronized (owner) {
              owner.makesLoaded = true;
          }
      } catch (Exception e) {
          owner.error = e.toString();
          e.printStackTrace();
      }

      // Reached after both success and a caught exception, so onComplete has to read owner.error
      // to tell the two apart.
      KotlinUtils.runOnMainThread(VehicleMetadata.getContext(owner), onComplete);
      return Unit.INSTANCE;
  }

  public FetchMakesTask(VehicleMetadata owner, SearchOptions filters, Function0<Unit> onComplete) {
      this.owner = owner;
      this.filters = filters;
      this.onComplete = onComplete;
  }
}
