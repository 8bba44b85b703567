/*
 * Maps a JSON object to an Option, using its name field as the title and its id field as the
 * value. A missing field is rethrown unchecked, because Function.apply cannot declare
 * JSONException.
 */
package app.lookup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Function;

import lambda.BaseLambda;
import model.Option;

public final class OptionMapper extends BaseLambda implements Function {
  public final String titleKey = "name";
  public final String valueKey = "id";

  @Override
  public final Object apply(Object item) {
    try {
      JSONObject obj = (JSONObject) item;
      String title = obj.getString(this.titleKey);
      String value = obj.getString(this.valueKey);
      return new Option(title, value);
    } catch (JSONException e) {
      throw sneakyThrow(e);
    }
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
