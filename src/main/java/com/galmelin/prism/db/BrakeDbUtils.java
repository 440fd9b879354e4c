/*
 * Caches the brake sync flag in a static field and persists it as the single row of the brake
 * table. isBrakeSync loads the row once, on its first call, and then serves the cache.
 * setBrakeSync writes the cache immediately and chooses between insert and update using hasRecord.
 * reset empties the table and forces the cache to true.
 */
package com.galmelin.prism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BrakeDbUtils {
	/**
	 * True until isBrakeSync has read the table once.
	 */
	private static boolean needsLoad = true;

	private static boolean brakeSync = false;
	
	/**Add a row to brake sync status table if there is no record,
	 * or just update the status.
	*/
	/**
	 * 
	 * @param context
	 * @param bSync true:brakeSync on. false:off
	 */
	public static void setBrakeSync(Context context, boolean bSync) {
		// Called first because hasRecord closes the helper's handle when it finishes; the writable
		// handle is taken afterwards.
		boolean hasRecord = hasRecord(context);
		SQLiteDatabase db = BrakeDbHelper.getInstance(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		if (bSync) {
			cv.put("brake_sync", 1);
			brakeSync = true;
		} else {
			cv.put("brake_sync", 0);
			brakeSync = false;
		}
		
		Log.d("BrakeDBUtils", "update brake_sync to " + bSync);
		if (!hasRecord) {
			db.insert(BrakeDbHelper.BRAKE_TABLE, null, cv);
		} else {
			// Reached only when a row already exists; with no where-clause every row receives the
			// new value.
			db.update(BrakeDbHelper.BRAKE_TABLE, cv, null, null);
	   }
		db.close();
	}

	public static boolean hasRecord(Context context) {
		boolean hasRecord = false;// flag
		SQLiteDatabase db = BrakeDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(BrakeDbHelper.BRAKE_TABLE, null, null, null, null, null,null);
		if(cursor.moveToFirst()){	//有记录
			hasRecord = true;
		}
		cursor.close();// 关闭查询到的游标
		db.close();
		return hasRecord;
	}
	
	/**
	 * On the first call, reads the first row's brake_sync. An empty table keeps the default 1, so
	 * the result is true; for example, stored 0 gives false. Later calls skip the database and
	 * return the cached field.
	 */
	public static boolean isBrakeSync(Context context) {
		boolean result = brakeSync;
		if (needsLoad) {
			needsLoad = false;
			SQLiteDatabase db = BrakeDbHelper.getInstance(context).getReadableDatabase();
			Cursor cursor = db.query(BrakeDbHelper.BRAKE_TABLE, null, null,null, null, null, null);
			int stored = 1;//Sync by default.
			if (cursor.moveToFirst()) {
				stored = cursor.getInt(cursor.getColumnIndex("brake_sync"));
			}
			cursor.close();
			db.close();
			if (stored > 0) {
				result = true;
			} else {
				result = false;
			}
			//保存状态
			brakeSync = result;
			Log.d("BrakeDBUtils", "isBrakeSync return:" + brakeSync);
		}

		return result;
	}

	/**
	 * Cache set to true; after the table is emptied, an uncached read would also give true through
	 * the default of 1.
	 */
	public static void reset(Context context) {
		brakeSync = true;
		BrakeDbHelper.getInstance(context).resetTable();
	}
}
