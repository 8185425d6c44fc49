/*
 * Lazily created singleton that holds a single UrlRecordStore. getStore returns null until init is
 * called, and each call to init runs clear on the store.
 */
package unnamed;

import android.app.Application;

public class StorageManager {
	private static volatile StorageManager instance;
	private UrlRecordStore store;

	public static StorageManager getInstance() {
		synchronized (StorageManager.class) {
			if (instance == null) {
				instance = new StorageManager();
			}
		}
		return instance;
	}

	public void init(Application application) {
		if (store == null) {
			store = new SqliteRecordStore(application);
		}
		store.clear();
	}

	public UrlRecordStore getStore() {
		return store;
	}
}
