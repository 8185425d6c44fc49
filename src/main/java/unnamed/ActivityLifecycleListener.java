/*
 * Callback contract with one method per activity lifecycle stage, each receiving the affected
 * Activity.
 */
package unnamed;

import android.app.Activity;

public interface ActivityLifecycleListener {
	void created(Activity activity);

	void started(Activity activity);

	void resumed(Activity activity);

	void paused(Activity activity);

	void stopped(Activity activity);

	void saveState(Activity activity);

	void destroyed(Activity activity);
}
