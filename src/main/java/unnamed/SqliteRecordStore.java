/*
 * Each call gets the database from DatabaseManager again and keeps no copy. url is the primary
 * key, so each url is stored at most once. add reports whether a new row was written, and contains
 * and isEmpty count the rows a query returns.
 */
package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the urls in the urlrecord table of bookmarkDB.
 */
public class SqliteRecordStore extends UrlRecordStore {

    private final Application application;

    public static void createTable(SQLiteDatabase db) {
        // The primary key gives add the conflict that tells it a url is a duplicate.
        db.execSQL("Create Table urlrecord(url text primary key)");
    }

    public SqliteRecordStore(Application application) {
        this.application = application;
    }

    @Override
    public void clear() {
        DatabaseManager.getDatabase(application).delete("urlrecord", null, null);
    }

    @Override
    public boolean add(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        // A known url conflicts with the key and is ignored, which gives -1.
        return DatabaseManager.getDatabase(application)
                .insertWithOnConflict("urlrecord", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    @Override
    public boolean contains(String url) {
        return count("url = ?", new String[]{url}) > 0;
    }

    @Override
    public boolean isEmpty() {
        // A null selection counts every row.
        return count(null, null) == 0;
    }

    /**
     * Null columns select all of them; the finally block closes the cursor even if getCount
     * throws.
     */
    private int count(String selection, String[] args) {
        Cursor cursor = DatabaseManager.getDatabase(application)
                .query("urlrecord", null, selection, args, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
