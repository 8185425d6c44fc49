/*
 * Exposes search-history operations over the shared database, with each call wrapping the
 * connection in a fresh SearchHistoryTable. Only add runs inside a transaction.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class SearchHistoryManager {

    private Context context;

    public SearchHistoryManager(Context context) {
        this.context = context;
    }

    public void add(StatusItem info) {
        // getDatabase must run first so that beginTransaction finds an open connection; otherwise
        // begin and commit both return without effect.
        SearchHistoryTable table = new SearchHistoryTable(DatabaseManager.getDatabase(context));
        DatabaseManager.beginTransaction();
        table.add(info);
        DatabaseManager.commitTransaction();
    }

    public void remove(StatusItem info) {
        SearchHistoryTable table = new SearchHistoryTable(DatabaseManager.getDatabase(context));
        table.remove(info);
    }

    public ArrayList<StatusItem> getAll() {
        SearchHistoryTable table = new SearchHistoryTable(DatabaseManager.getDatabase(context));
        return table.getAll();
    }

    public StatusItem getByName(String keyword) {
        SearchHistoryTable table = new SearchHistoryTable(DatabaseManager.getDatabase(context));
        return table.getByName(keyword);
    }

    public void clear() {
        SearchHistoryTable table = new SearchHistoryTable(DatabaseManager.getDatabase(context));
        // Deletes row by row using each item's code; when several rows share a code, the first
        // remove deletes them all and the later ones match nothing.
        ArrayList<StatusItem> items = table.getAll();

        for(StatusItem item : items) {
            table.remove(item);
        }
    }
}
