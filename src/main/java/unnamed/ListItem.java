/*
 * Plain holder for an index, title and URL; the index starts at 0, and title and url stay null
 * until set.
 */
package unnamed;

public class ListItem {

	private int index = 0;
	private String title;
	private String url;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
