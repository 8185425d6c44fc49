/*
 * Wraps an open SQLiteDatabase and stores bookmarks in the tbBookmark table, which has id, name
 * and url columns. createTable must have run on the database before the instance methods are used.
 * A ListItem's index maps to id, its title to name and its URL to url. Rows are listed by id from
 * highest to lowest, looked up by exact name, renamed by id and deleted by id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class BookmarkDatabase {

	private final SQLiteDatabase database;

	/**
	 * There is no IF NOT EXISTS, so a second call throws; the schema has no key or unique column,
	 * so nothing stops two rows from sharing an id.
	 */
	public static void createTable(SQLiteDatabase database) {
        String query = "Create Table tbBookmark(id integer,name text,url text)";
        database.execSQL(query);
    }
    
    public BookmarkDatabase(SQLiteDatabase database) {
        this.database = database;
    }
    
    /**
     * Errors are printed and swallowed, so the caller gets no sign of whether a row was deleted.
     */
    public void deleteBookmark(int id) {
        try {
            this.database.delete("tbBookmark","id = " + id,null);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public long insertBookmark(ListItem bookmark) {
        ContentValues values = new ContentValues();
        values.put("name",bookmark.getTitle());
        values.put("url",bookmark.getUrl());
        values.put("id", bookmark.getIndex());
        // Returns the new rowid, or -1 if the insert was ignored.
        return this.database.insertWithOnConflict("tbBookmark",null,values,SQLiteDatabase.CONFLICT_IGNORE);
    }
    
    public ArrayList<ListItem> getBookmarks() {
        ArrayList<ListItem> bookmarks = new ArrayList();
        Cursor cursor = null;
        try {
            // Columns are read by position (0 id, 1 name, 2 url), so SELECT * relies on the column
            // order in createTable.
            cursor = this.database.rawQuery("SELECT * FROM tbBookmark ORDER BY id DESC",null);
            if(cursor.moveToFirst()) {
	            do {
	            	ListItem bookmark = new ListItem();
	                bookmark.setIndex(cursor.getInt(0));
	                bookmark.setTitle(cursor.getString(1));
	                bookmark.setUrl(cursor.getString(2));
	                bookmarks.add(bookmark);
	            } while (cursor.moveToNext());
            }
            if(cursor == null) {
                return bookmarks;
            }
        }catch (Exception e) {
            if(cursor == null) {
                return bookmarks;
            }
        }catch (Throwable throwable) {
            if(cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        // After a query failure, the rows collected so far are returned, which may be an empty
        // list.
        cursor.close();
        return bookmarks;
    }
    
    public boolean hasBookmark(String name) {
        boolean isExist;
        Cursor cursor;
        String query = "SELECT * FROM tbBookmark where name = ?";
        cursor = this.database.rawQuery(query,new String[]{name});
        // One or more rows with exactly this name give true; under SQLite's default comparison the
        // match is case-sensitive.
        int size = cursor != null?cursor.getCount():0;
        if(size > 0) {
            isExist = true;
        }else {
            isExist = false;
        }
        cursor.close();
        return isExist;
    }
    
    public int updateBookmarkName(ListItem bookmark) {
        ContentValues values = new ContentValues();
        values.put("name",bookmark.getTitle());
        // Only the name column changes; the return value is the number of rows updated, which is 0
        // if no row has that id.
        return this.database.update("tbBookmark",values,"id = ?",new String[]{String.valueOf(bookmark.getIndex())});
    }
}
