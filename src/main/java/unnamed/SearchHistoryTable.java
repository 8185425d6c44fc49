/*
 * Stores search-history entries as rows of an integer code and a text name in the searchhistory
 * table, converting them to and from StatusItem. createTable runs once when the database file is
 * created. Instances wrap an already opened connection and read columns by position, so index 0 is
 * Id_Auto and index 1 is Name, matching the order in createTable.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SearchHistoryTable {

    private final SQLiteDatabase database;

    public static void createTable(SQLiteDatabase db) {
        // No column is declared unique or primary key, so several rows may share an Id_Auto or a
        // Name.
        String CREATE_TABLE = "Create Table "
                + "searchhistory" + "("
                + "Id_Auto" + " INTEGER," + "Name" + " text"
                + ")";

        db.execSQL(CREATE_TABLE);
    }

    public SearchHistoryTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void remove(StatusItem info) {
        try {
            // The code goes straight into the WHERE clause, so every row with that Id_Auto is
            // deleted; errors are printed and not rethrown.
            database.delete("searchhistory", "Id_Auto" + " = " + info.getCode(), null);
        }catch ( Exception e){
            e.printStackTrace();
        }
    }

    public long add(StatusItem info) {
        ContentValues values = new ContentValues();
        values.put("Id_Auto", info.getCode());
        values.put("Name", info.getMessage());
        // Returns the new row id, or -1 if the insert is ignored or fails.
        return database.insertWithOnConflict("searchhistory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public ArrayList<StatusItem> getAll()
    {
        ArrayList<StatusItem> items = new ArrayList<StatusItem>();
        Cursor cursor = null;
        try {
            // Newest code first: codes 3, 7 and 5 come back as 7, 5, 3.
            String query = "SELECT * FROM searchhistory ORDER BY Id_Auto DESC";
            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    StatusItem item = new StatusItem();
                    int code = cursor.getInt(0);
                    String name = cursor.getString(1);
                    item.setCode(code);
                    item.setMessage(name);

                    items.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        }
        finally
        {
            if(cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    public StatusItem getByName(String name) {
        String query = "SELECT * FROM searchhistory where Name = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(name)});
        // With no matching row, the caller gets a fresh StatusItem with default fields rather than
        // null; with several matches only the first is used.
        StatusItem item = new StatusItem();

        if(cursor.moveToFirst()) {
            int code = cursor.getInt(0);
            String message = cursor.getString(1);
            item.setCode(code);
            item.setMessage(message);
        }
        cursor.close();

        return item;
    }
}
