package app.lookup;

import android.os.AsyncTask;

// Placeholder task that does no work.
public final class EmptyTask extends AsyncTask {
  @Override
  public final Object doInBackground(Object[] params) {
    return null;
  }

  @Override
  public final void onPostExecute(Object results) {
  }
}
