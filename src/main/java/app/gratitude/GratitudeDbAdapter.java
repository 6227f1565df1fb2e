/*
 * Stores gratitude entries, each a text and a date string, in one SQLite table and exposes insert,
 * delete and query calls on it. open() must run first: it builds the helper and keeps the writable
 * database that every other method uses, so calling them earlier fails on a null field.
 * DatabaseHelper creates the table on first use and drops and recreates it when the version
 * changes. Queries return Cursors that read straight from that database.
 */
package app.gratitude;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class GratitudeDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_GRATITUDE = "title";
	public static final String KEY_DATE = "date";

	private static final String TAG = "ActivityDBAdapter";

	private static final String DATABASE_NAME = "gratitude";
	private static final String SQLITE_TABLE = "gratitude";
	private static final int DATABASE_VERSION = 1;

	private final Context context;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	public GratitudeDbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the row; both columns are declared not
	 * null, so a null text or date is rejected.
	 */
	public long insert(String gratitude, String date) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_GRATITUDE, gratitude);
		initialValues.put(KEY_DATE, date);
		return database.insert(SQLITE_TABLE, null, initialValues);
	}

	/**
	 * The id is joined into the where clause; the result is true only when at least one row was
	 * removed.
	 */
	public boolean delete(long rowId) {
		return database.delete(SQLITE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Ids only grow under autoincrement, so descending id order lists the newest entries first.
	 */
	public Cursor queryAll() {
		return database.query(SQLITE_TABLE, new String[] {
                KEY_ROWID, KEY_GRATITUDE, KEY_DATE
                }, null, null, null, null, KEY_ROWID + " DESC");
	}

	/**
	 * The cursor is moved to its first row so callers can read columns at once; with no matching
	 * id, moveToFirst returns false and the cursor stays empty.
	 */
	public Cursor queryById(long id) {
		Cursor result = database.query(true, SQLITE_TABLE, new String[] {
                KEY_ROWID, KEY_GRATITUDE, KEY_DATE
                }, KEY_ROWID + "=" + id, null, null, null, null, null);
		if (result != null) {
			result.moveToFirst();
		}
		return result;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + SQLITE_TABLE + "(" + KEY_ROWID
                       + " integer primary key autoincrement, " + KEY_GRATITUDE
                       + " text not null, " + KEY_DATE + " text not null"
                       +");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                  + newVersion + ", which will destroy all old data");
			// An upgrade keeps no rows: the table is dropped and rebuilt empty.
			db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
			onCreate(db);
		}

	}

	public GratitudeDbAdapter open() {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper and the database that open() gave it.
	 */
	public void close() {
		dbHelper.close();
	}

}
