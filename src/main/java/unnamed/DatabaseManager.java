/*
 * Keeps one process-wide SQLite connection in static fields and opens it lazily through a helper
 * whose onCreate builds all four tables. Its begin and commit calls act on that same connection,
 * so callers must call getDatabase first, because both transaction calls do nothing while no open
 * connection is stored.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {

    private static SQLiteOpenHelper openHelper;
    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        // Reopens when the stored connection was closed elsewhere; if opening throws, the trace is
        // printed and the old value, null or the closed database, is returned.
        if (database == null || !database.isOpen()) {
            try {
                openHelper = new DatabaseOpenHelper(context);
                database = openHelper.getWritableDatabase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return database;
    }

    public static void beginTransaction() {
        if (database == null || !database.isOpen()) {
            return;
        }
        database.beginTransaction();
    }

    public static void commitTransaction() {
        if (database == null || !database.isOpen()) {
            return;
        }
        // Marking success before endTransaction makes SQLite keep the changes rather than roll
        // them back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    static class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context) {
            // Uses version 1 and the default cursor factory, so onCreate runs only when the
            // bookmarkDB file does not exist yet.
            super(context, "bookmarkDB", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All four tables are created together on the first open of "bookmarkDB".
            BookmarkDatabase.createTable(db);
            SearchHistoryTable.createTable(db);
            TrendingKeyTable.createTable(db);
            SqliteRecordStore.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
