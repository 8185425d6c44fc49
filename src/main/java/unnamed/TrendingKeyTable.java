/*
 * Keeps trending keywords as integer-code and text-name rows in trendingkey, converting them to
 * and from ResultInfo, and adds two checks that only count rows. Instances wrap a connection
 * opened elsewhere, and columns are read by position in createTable order.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class TrendingKeyTable {

    private final SQLiteDatabase database;

    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE = "Create Table "
                + "trendingkey" + "("
                + "Id_Auto" + " INTEGER," + "Name" + " text"
                + ")";

        db.execSQL(CREATE_TABLE);
    }

    public TrendingKeyTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void remove(ResultInfo info) {
        try {
            // Deletes every row whose Id_Auto equals the item's code; failures are printed, not
            // rethrown.
            database.delete("trendingkey", "Id_Auto" + " = " + info.getCode(), null);
        }catch ( Exception e){
            e.printStackTrace();
        }
    }

    public long add(ResultInfo info) {
        ContentValues values = new ContentValues();
        values.put("Id_Auto", info.getCode());
        values.put("Name", info.getMessage());
        // No unique column exists, so adding the same code or name twice stores two rows.
        return database.insertWithOnConflict("trendingkey", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public ArrayList<ResultInfo> getAll()
    {
        ArrayList<ResultInfo> items = new ArrayList<ResultInfo>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM trendingkey ORDER BY Id_Auto DESC";
            // Rows arrive in descending code order. An exception stops the loop, and the rows read
            // so far are still returned, with the cursor closed in finally.
            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    ResultInfo item = new ResultInfo();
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

    public boolean exists(String name) {
        String query = "SELECT * FROM trendingkey where Name = ?";
        // The name is bound as a parameter; String.valueOf turns a null name into the text "null".
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(name)});

        int count = cursor == null ? 0 : cursor.getCount();
        cursor.close();
        // True when at least one row has exactly that name.
        return count > 0;

    }

    public boolean hasEntries() {
        String query = "SELECT * FROM trendingkey";
        // Counts every row only to tell whether the table is empty.
        Cursor cursor = database.rawQuery(query, null);

        int count = cursor == null ? 0 : cursor.getCount();
        cursor.close();
        return count > 0;
    }
}
