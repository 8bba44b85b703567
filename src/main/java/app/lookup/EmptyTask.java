package app.lookup;

import android.os.AsyncTask;

import java.util.List;

// Placeholder task that does no work.
public final class EmptyTask extends AsyncTask {
  @Override
  public final Object doInBackground(Object[] params) {
    return null;
  }

  @Override
  public final void onPostExecute(Object results) {
    // doInBackground always returns null, so results is always null here.
    List locations = (List) results;
  }
}
