/*
 * Gives callers bookmark operations backed by a stored Context. Each method fetches the shared
 * connection from DatabaseManager, wraps it in a new BookmarkDatabase and forwards one call, so no
 * wrapper is kept between calls.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class BookmarkManager {

    private Context context;

    public BookmarkManager(Context context) {
        this.context = context;
    }

    public void add(ListItem item) {
        // The Context only matters when the shared database is first opened; later calls reuse the
        // connection that is already open.
        BookmarkDatabase table = new BookmarkDatabase(DatabaseManager.getDatabase(context));
        table.insertBookmark(item);
    }

    public ArrayList<ListItem> getAll() {
        BookmarkDatabase table = new BookmarkDatabase(DatabaseManager.getDatabase(context));
        return table.getBookmarks();
    }

    public boolean exists(String url) {
        BookmarkDatabase table = new BookmarkDatabase(DatabaseManager.getDatabase(context));
        return table.hasBookmark(url);
    }

    public int update(ListItem item) {
        BookmarkDatabase table = new BookmarkDatabase(DatabaseManager.getDatabase(context));
        return table.updateBookmarkName(item);
    }

    public void removeById(int code) {
        BookmarkDatabase table = new BookmarkDatabase(DatabaseManager.getDatabase(context));
        table.deleteBookmark(code);
    }

}
