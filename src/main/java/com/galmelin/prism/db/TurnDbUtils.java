/*
 * Keeps a boolean turn-sync setting, stored as 1 or 0 in the turn table and cached in static
 * fields. isTurnSync reads the database only on its first call in the process. setTurnSync updates
 * the cache and writes the row, inserting it the first time and updating it after that.
 * resetTurnSync empties the table and caches true, which matches what an empty table reads as.
 */
package com.galmelin.prism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class TurnDbUtils {

	private static boolean turnSync = false;

	/**
	 * Cleared by the first isTurnSync call. Every later call returns the cached value without a
	 * query.
	 */
	private static boolean needsLoad = true;

	public static void setTurnSync(Context context, boolean newTurn) {
		// Checked before the writable database is opened, because hasTurnRecord closes the
		// database it opened.
		boolean hasRecord = hasTurnRecord(context);
		SQLiteDatabase db = TurnDbHelper.getInstance(context)
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (newTurn) {
			values.put("turn_sync", 1);
			turnSync = true;
		} else {
			values.put("turn_sync", 0);
			turnSync = false;
		}
		Log.d("TurnDBUtils", "update turn_sync to " + newTurn);
		if (!hasRecord) {
			db.insert(TurnDbHelper.TURN_TABLE_NAME, null, values);
		} else {
			// A null where clause updates every row. This method inserts only when no row exists,
			// so it keeps at most one row.
			db.update(TurnDbHelper.TURN_TABLE_NAME, values, null, null);
		}
		db.close();

	}

	public static boolean hasTurnRecord(Context context) {
		SQLiteDatabase db = TurnDbHelper.getInstance(context)
				.getReadableDatabase();
		Cursor cursor = db.query(TurnDbHelper.TURN_TABLE_NAME, null, null,
				null, null, null, null);
		boolean hasRecord = cursor.moveToFirst();
		cursor.close();
		db.close();
		return hasRecord;
	}

	public static boolean isTurnSync(Context context) {
		if (needsLoad) {
			needsLoad = false;
			SQLiteDatabase db = TurnDbHelper.getInstance(context)
					.getReadableDatabase();
			Cursor cursor = db.query(TurnDbHelper.TURN_TABLE_NAME, null, null,
					null, null, null, null);

			// Starts at 1 so that a missing row reads as sync on.
			int sync = 1;
			if (cursor.moveToFirst()) {
				sync = cursor.getInt(cursor.getColumnIndex("turn_sync"));
			}
			cursor.close();
			db.close();
			// Any positive value means true, while 0 or a negative value means false.
			if (sync > 0) {
				turnSync = true;
			} else {
				turnSync = false;
			}
			Log.d("TurnDBUtils", "isTurnSync return:" + turnSync);
		}

		return turnSync;

	}

	public static void resetTurnSync(Context context) {
		turnSync = true;
		TurnDbHelper.getInstance(context).resetTable();
	}

}
