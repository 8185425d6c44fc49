/*
 * Abstract URL record store; subclasses provide the four operations and can use the shared urls
 * set and count.
 */
package unnamed;

import java.util.HashSet;

public abstract class UrlRecordStore {
	protected HashSet<String> urls = new HashSet<String>();
	protected int count = 0;

	public abstract void clear();

	public abstract boolean add(String url);

	public abstract boolean contains(String url);

	public abstract boolean isEmpty();
}
