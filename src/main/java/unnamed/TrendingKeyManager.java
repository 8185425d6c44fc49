/*
 * Stores and queries trending keywords as ResultInfo rows through TrendingKeyTable, keeping no
 * state besides the context.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Trending keyword operations backed by TrendingKeyTable. Every method builds a new table object
 * on the database that DatabaseManager returns for the stored context.
 */
public class TrendingKeyManager {

    private Context context;

    public TrendingKeyManager(Context context) {
        this.context = context;
    }

    public void add(ResultInfo item) {

        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        // The single insert is wrapped in begin and commit on DatabaseManager. Remove and the
        // reads below run without a transaction.
        DatabaseManager.beginTransaction();
        table.add(item);
        DatabaseManager.commitTransaction();
    }

    public void addAll(List<ResultInfo> keywords) {

        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        // One transaction covers the whole list, so all inserts commit together; an empty list
        // commits an empty transaction.
        DatabaseManager.beginTransaction();
        for (int i = 0; i < keywords.size(); i++) {
            table.add(keywords.get(i));
        }
        DatabaseManager.commitTransaction();
    }

    public void remove(ResultInfo item) {
        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        table.remove(item);
    }

    public ArrayList<ResultInfo> getAll() {
        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        return table.getAll();
    }

    public boolean exists(String keyword) {
        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        // The keyword string is passed unchanged to the table's lookup.
        return table.exists(keyword);
    }

    public boolean isEmpty() {
        TrendingKeyTable table = new TrendingKeyTable(DatabaseManager.getDatabase(context));
        // Negates hasEntries, so true means the table holds no keywords.
        return !table.hasEntries();
    }
}
