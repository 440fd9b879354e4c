/*
 * Holds the battery saver flag both in memory and in the single-row battery table. The first
 * isBatterySaver call reads the row and caches it, and later reads return the cached field without
 * touching the database. setBatterySaver updates the cache at once, then inserts a row when
 * hasRecord finds none and otherwise updates the existing row. reset rebuilds the table empty
 * through BatteryDbHelper.
 */
package com.galmelin.prism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BatteryDbUtils {
	private static boolean needsLoad = true;// state still has to be read from the database

	private static boolean batterySaver = false;// cached state

    /**Add a row to battery_saver status table if there is no record,
     * or just update the status.
    */
	/**
	 * 
	 * @param context
	 * @param bSaver true:Battery Saver on. false:off
	 */
	public static void setBatterySaver(Context context, boolean bSaver) {
		// Checked before this method takes its own handle, because hasRecord closes the handle it
		// gets from the same helper.
		boolean hasRecord = hasRecord(context);
		SQLiteDatabase db = BatteryDbHelper.getInstance(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		if (bSaver) {
			cv.put("battery_saver", 1);
			batterySaver = true;//Update batterySaver
		} else {
			cv.put("battery_saver", 0);
			batterySaver = false;//Update batterySaver
		}
		
	    Log.d("BatteryDBUtils", "update battery_saver to " + bSaver);		
		if (!hasRecord) {
			db.insert(BatteryDbHelper.BATTERY_TABLE, null, cv);
		} else {
			// The insert above runs only when the table is empty, so this update with no
			// where-clause rewrites the one stored row.
			db.update(BatteryDbHelper.BATTERY_TABLE, cv, null, null);
		}
		db.close();
	}

	public static boolean hasRecord(Context context) {
		boolean hasRecord = false;// flag
		SQLiteDatabase db = BatteryDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(BatteryDbHelper.BATTERY_TABLE, null, null, null, null, null,null);
		if(cursor.moveToFirst()){	//有记录
			hasRecord = true;
		}
		cursor.close();// 关闭查询到的游标
		db.close();
		return hasRecord;
	}
	
	/**
	 * Returns the cached field, except on the first call, which reads the first row. An empty
	 * table counts as 1, so a fresh install reports true. needsLoad is cleared before the query,
	 * so the table is read at most once while the class stays loaded.
	 */
	public static boolean isBatterySaver(Context context) {
		boolean result = batterySaver;
		if (needsLoad) {
			needsLoad = false;
			SQLiteDatabase db = BatteryDbHelper.getInstance(context).getReadableDatabase();
			Cursor cursor = db.query(BatteryDbHelper.BATTERY_TABLE, null, null,null, null, null, null);
			int stored = 1;
			if (cursor.moveToFirst()) {
				stored = cursor.getInt(cursor.getColumnIndex("battery_saver"));
			}
			cursor.close();
			db.close();
			// Any positive stored value maps to true; zero or a negative value maps to false.
			if (stored > 0) {
				result = true;
			} else {
				result = false;
			}
			batterySaver = result;
			Log.d("BatteryDBUtils", "isBatterySaver return:" + batterySaver);
		}

		return result;
	}

	/**
	 * Sets the cache to true and empties the table. Whether or not the table was already read,
	 * later reads give true: either from the cache, or from an empty table, which defaults to 1.
	 */
	public static void reset(Context context) {
		batterySaver = true;
		BatteryDbHelper.getInstance(context).resetTable();
	}
}
