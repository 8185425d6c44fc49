package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmark operations backed by TrendingKeyTable. Every method builds a new table object on the
 * database that DatabaseManager returns for the stored context.
 */
public class BookmarkManager2 {

    private Context context;

    public BookmarkManager2(Context context) {
        this.context = context;
    }

    public void addBookmark(ResultInfo item) {

        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        DatabaseManager.beginTransaction();
        table.add(item);
        DatabaseManager.commitTransaction();
    }

    public void addBookmarks(List<ResultInfo> bookmarks) {

        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        // The whole list is added between one begin and one commit call. An empty list still
        // begins and commits.
        DatabaseManager.beginTransaction();
        for (int i = 0; i < bookmarks.size(); i++) {
            table.add(bookmarks.get(i));
        }
        DatabaseManager.commitTransaction();
    }

    public void removeBookmark(ResultInfo item) {
        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        table.remove(item);
    }

    public ArrayList<ResultInfo> getBookmarks() {
        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        return table.getAll();
    }

    public boolean isBookmarked(String pageUrl) {
        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        return table.exists(pageUrl);
    }

    public boolean isEmpty() {
        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        return !table.hasEntries();
    }
}
