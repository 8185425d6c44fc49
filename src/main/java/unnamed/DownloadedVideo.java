/*
 * Holds one video row: an id, a title, the file name that DownloadedFragment passes to the player,
 * a duration and a size. Numbers start at 0 and strings start empty instead of null.
 */
package unnamed;

import android.graphics.Bitmap;

public class DownloadedVideo {

	private long id = 0;
	private String title = "";
	private String fileName = "";
	private long duration = 0;
	private long size = 0;
	private Bitmap thumbnail = null;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
