/*
 * Wraps a local SQLite file named Data with two tables: info, holding an id, point balance,
 * referral, version, invite and payout fields as text, and key, holding named pairs of byte
 * arrays. A caller constructs the wrapper with a Context, calls open() for a writable handle, then
 * inserts, updates and queries, and finally calls close(). The Context and database handle are
 * static, so every instance uses the handle most recently opened. Updates pick rows by the id
 * column, not by the autoincrement _id.
 */
package com.rallavel.ulti;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabase {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_IDCODE = "id";
	public static final String COLUMN_POINT = "point";
	public static final String COLUMN_REF = "ref";
	public static final String COLUMN_VER = "version";
	public static final String COLUMN_PP = "email";
	public static final String COLUMN_WM = "webmoney";
	public static final String COLUMN_PM = "pm";
	public static final String COLUMN_PZ = "payza";
	public static final String COLUMN_INVITE = "invite";

	/**
	 * Both tables use _id as their autoincrement primary key, so this has the same value as
	 * COLUMN_ID.
	 */
	public static final String COLUMN_IDKEY = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_KEY1 = "key1";
	public static final String COLUMN_KEY2 = "key2";

	private static final int DATABASE_VERSION = 1;

	private OpenHelper openHelper;
	/**
	 * Set only by open(); every query method reads it, so calling one before any instance has run
	 * open() leaves it null.
	 */
	static SQLiteDatabase db;
	private static Context context;

	private static final String DATABASE_NAME = "Data";
	private static final String TABLE_INFO = "info";
	private static final String TABLE_KEY = "key";

	public MyDatabase(Context ctx) {
		MyDatabase.context = ctx;

	}

	/**
	 * getWritableDatabase creates the file and runs OpenHelper.onCreate on first use; returning
	 * this lets callers chain new MyDatabase(ctx).open().
	 */
	public MyDatabase open() throws SQLException {
		openHelper = new OpenHelper(context);
		db = openHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		openHelper.close();
	}

	public int delete(String table) {
		return db.delete(table, null, null);
	}

	/**
	 * Every info column is NOT NULL, so a null argument makes the insert fail and
	 * SQLiteDatabase.insert return -1 instead of the new row id.
	 */
	public long createData(String id, String point, String ref, String version,
			String email, String webmoney, String pm, String payza,
			String invite) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_IDCODE, id);
		cv.put(COLUMN_POINT, point);
		cv.put(COLUMN_REF, ref);
		cv.put(COLUMN_VER, version);
		cv.put(COLUMN_PP, email);
		cv.put(COLUMN_WM, webmoney);
		cv.put(COLUMN_PM, pm);
		cv.put(COLUMN_PZ, payza);
		cv.put(COLUMN_INVITE, invite);
		return db.insert(TABLE_INFO, null, cv);
	}

	public long createKey(String name, byte[] key1, byte[] key2) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_NAME, name);
		cv.put(COLUMN_KEY1, key1);
		cv.put(COLUMN_KEY2, key2);
		return db.insert(TABLE_KEY, null, cv);
	}

	/**
	 * Returns true when info holds at least one row; all rows are selected only to be counted.
	 */
	public boolean check() {
		String countQuery = "select * from info";
		Cursor cursor = db.rawQuery(countQuery, null);
		int cou = cursor.getCount();
		cursor.close();
		if (cou > 0)
			return true;
		else
			return false;
	}

	/**
	 * When a row exists, the returned cursor already sits on the first one; the caller must close
	 * it.
	 */
	public Cursor getdata() {
		Cursor cursor = db.rawQuery("select * from info", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public long updateInfo(String point, String ref, String id) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_POINT, point);
		cv.put(COLUMN_REF, ref);
		// Returns how many rows have an id column equal to id, which is 0 when none match; the
		// same holds for the other update methods.
		return db.update(TABLE_INFO, cv, COLUMN_IDCODE + "=?", new String[] { id });
	}

	public long updateInvite(String invite, String point, String id) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_INVITE, invite);
		cv.put(COLUMN_POINT, point);
		return db.update(TABLE_INFO, cv, COLUMN_IDCODE + "=?", new String[] { id });
	}

	public long updateBalance(String point, String id) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_POINT, point);
		return db.update(TABLE_INFO, cv, COLUMN_IDCODE + "=?", new String[] { id });
	}

	public long updatePayment(String email, String webmoney, String pm,
			String payza, String id) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_PP, email);
		cv.put(COLUMN_WM, webmoney);
		cv.put(COLUMN_PM, pm);
		cv.put(COLUMN_PZ, payza);
		return db.update(TABLE_INFO, cv, COLUMN_IDCODE + "=?", new String[] { id });
	}

	/**
	 * A row with that name must exist, because the cursor is read at its first position whatever
	 * moveToFirst returned.
	 */
	public byte[] getKey1(String name) {
		Cursor cursor = db.rawQuery(
				"select * from key where name = ?", new String[] { name });
		if (cursor != null) {
			cursor.moveToFirst();
		}
		byte[] key = cursor.getBlob(cursor
				.getColumnIndex(COLUMN_KEY1));
		cursor.close();
		return key;
	}

	public byte[] getKey2(String name) {
		Cursor cursor = db.rawQuery(
				"select * from key where name = ?", new String[] { name });
		if (cursor != null) {
			cursor.moveToFirst();
		}
		byte[] key = cursor.getBlob(cursor
				.getColumnIndex(COLUMN_KEY2));
		cursor.close();
		return key;
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_INFO + " (" + COLUMN_ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_IDCODE
					+ " TEXT NOT NULL, " + COLUMN_POINT + " TEXT NOT NULL, "
					+ COLUMN_REF + " TEXT NOT NULL, " + COLUMN_INVITE
					+ " TEXT NOT NULL, " + COLUMN_VER + " TEXT NOT NULL, "
					+ COLUMN_PP + " TEXT NOT NULL, " + COLUMN_PZ
					+ " TEXT NOT NULL, " + COLUMN_WM + " TEXT NOT NULL, "
					+ COLUMN_PM + " TEXT NOT NULL);");

			db.execSQL("CREATE TABLE " + TABLE_KEY + " (" + COLUMN_IDKEY
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME
					+ " TEXT NOT NULL, " + COLUMN_KEY1 + " TEXT NOT NULL, "
					+ COLUMN_KEY2 + " TEXT NOT NULL);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int olderVersions,
				int newerVersions) {
			// Any version change drops both tables and recreates them empty, discarding all stored
			// data.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFO);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_KEY);
			onCreate(db);
		}

	}

}
