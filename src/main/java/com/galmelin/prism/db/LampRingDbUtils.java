/*
 * Maps LampRingBean objects to and from rows of the lamp_ring table. Inserts and updates write
 * every column from the bean's getters, with colors serialized by colorsToJson. loadRings reverses
 * this with parseColors and the setters. Each bean keeps its row _id as dbId, which updateRing and
 * deleteRing use as the key. Every method takes the shared LampRingDbHelper database and closes it
 * before returning.
 */
package com.galmelin.prism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galmelin.prism.lamp.LampRingBean;

import java.util.ArrayList;

public class LampRingDbUtils {
	/**
	 * Writes a new row, then stores its rowid, read on the same handle, into the bean's dbId. The
	 * return value is always 0.
	 */
	public static int insertRing(Context context, LampRingBean lampRing) {
		SQLiteDatabase db = LampRingDbHelper.getInstance(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		String name = lampRing.getName();
		// The name column is declared not null, so a missing name is saved as Default.
		name = (name==null)?"Default":name;
		cv.put("name", name);
		cv.put("type", lampRing.getType());
		cv.put("colors", lampRing.colorsToJson());
		cv.put("direction", lampRing.getDirection());
		// The bean's offset is stored in the trailingWay column, and loadRings reads it back into
		// setOffset; both sides must change together.
		cv.put("trailingWay", lampRing.getOffset());
		cv.put("trailingLength", lampRing.getTrailingLength());
		cv.put("jumpCount", lampRing.getJumpCount());
		db.insert(LampRingDbHelper.LAMP_RING_TABLE, null, cv);
		lampRing.setDbId(RowIdUtils.queryLastInsertId(db, LampRingDbHelper.LAMP_RING_TABLE));
		db.close();
		return 0;
	}

	/**
	 * One bean per row in query order, each marked with item type 1. The colors text is handed to
	 * parseColors to rebuild the list written by colorsToJson or by the preset seeding. An empty
	 * table yields an empty list.
	 */
	public static ArrayList loadRings(Context context) {
		ArrayList lampRings = new ArrayList();
		SQLiteDatabase db = LampRingDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(LampRingDbHelper.LAMP_RING_TABLE, null, null,null, null, null, null);
		while (cursor.moveToNext()) {
			LampRingBean bean = new LampRingBean();
			bean.setDbId(cursor.getInt(cursor.getColumnIndex("_id")));
			Log.d("LampDBUtils", "get db Idx:" + bean.getDbId());
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setItemType(1);
			bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
			Log.d("LampDBUtils", "get ring Type:" + bean.getType());
			String colorsGet = cursor.getString(cursor.getColumnIndex("colors"));
			bean.parseColors(colorsGet);
			bean.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
			bean.setOffset(cursor.getInt(cursor.getColumnIndex("trailingWay")));
			bean.setTrailingLength(cursor.getInt(cursor.getColumnIndex("trailingLength")));
			bean.setJumpCount(cursor.getInt(cursor.getColumnIndex("jumpCount")));
			lampRings.add(bean);
		}
		cursor.close();
		db.close();

		return lampRings;
	}

	/**
	 * Deletes the row whose _id equals ringId; an unknown id removes nothing.
	 */
	public static void deleteRing(Context context, int ringId) {
		String _id = String.valueOf(ringId);
		String[] idArray = { _id };
		SQLiteDatabase db = LampRingDbHelper.getInstance(context).getWritableDatabase();
		db.delete(LampRingDbHelper.LAMP_RING_TABLE, "_id=?", idArray);
		db.close();
	}

	public static void resetTable(Context context) {
		LampRingDbHelper.getInstance(context).resetTable();
	}

	/**
	 * Rewrites every column of the row whose _id equals the bean's dbId; if no row has that id,
	 * nothing changes.
	 */
	public static void updateRing(Context context, LampRingBean lampRing) {
		String _id = String.valueOf(lampRing.getDbId());
		String[] idArray = { _id };
		ContentValues cv = new ContentValues();
		String name = lampRing.getName();
		name = (name==null)?"Default":name;
		cv.put("name", name);
		cv.put("type", lampRing.getType());
		cv.put("colors", lampRing.colorsToJson());
		cv.put("direction", lampRing.getDirection());
		cv.put("trailingWay", lampRing.getOffset());
		cv.put("trailingLength", lampRing.getTrailingLength());
		cv.put("jumpCount", lampRing.getJumpCount());
		SQLiteDatabase db = LampRingDbHelper.getInstance(context).getWritableDatabase();
		db.update(LampRingDbHelper.LAMP_RING_TABLE, cv, "_id=?", idArray);
		db.close();
	}
}
