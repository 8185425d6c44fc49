/*
 * Runs doInBackground on its own thread and, unless cancel was called, then posts onFinished to
 * the activity's UI thread. cancel sets a volatile flag and interrupts the thread; work already
 * inside doInBackground continues until that code checks for interruption.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

abstract public class BackgroundTask extends Thread {
  private Context context;
  private volatile boolean cancelled = false;

  public BackgroundTask(Activity activity) {
    context = activity;
    cancelled = false;
  }

  @Override
  public void run() {
    super.run();
    if (!cancelled) {
      doInBackground();
    }
    if (!cancelled) {
      if (context != null)
        ((Activity) context).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onFinished();
          }
        });
    }
  }

  abstract protected void doInBackground();

  protected void onFinished() {
  }

  public void cancel() {
    cancelled = true;
    this.interrupt();
  }
}
