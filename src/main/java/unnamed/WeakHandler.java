/*
 * Handler subclass that keeps its target only weakly, so pending messages never keep it alive.
 */
package unnamed;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

	private WeakReference<T> ref;

	public WeakHandler(T t) {
		ref = new WeakReference<T>(t);
	}

	public T getTarget() {
		return ref.get();
	}
}
