package app.lookup;

import android.content.Context;
import android.content.SharedPreferences;

import ca.valrivo.carpagesconsumer.R;

import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import lambda.BaseLambda;

public final class AppPreferences {
  public final Context context;
  public final Lazy messageSender;

  public final SharedPreferences getPreferences() {
    String resId = this.context.getString(R.string.preferences_file_key);
    // The file name comes from a string resource; the file is private to the app.
    SharedPreferences preferences = this.context.getSharedPreferences(resId, Context.MODE_PRIVATE);
    return preferences;
  }

  public AppPreferences(Context context) {
    this.context = context;
    final class Initializer extends BaseLambda implements Function0 {
      @Override
      public final Object invoke() {
        AppPreferences owner = AppPreferences.this;
        return new MessageSender(owner.context, owner);
      }
    }
    // A lazy MessageSender bound to this object's context and to this object.
    this.messageSender = LazyKt.lazy(new Initializer());
  }
}
