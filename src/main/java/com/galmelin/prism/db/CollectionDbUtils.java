/*
 * Reads and edits the saved-color table kept by CollectionDbHelper. Rows come back as ColorItem
 * objects carrying their _id, which deleteColor and updateColor take as their key. addColor writes
 * the id of the new row back into the bean so it can be edited or deleted later. Each method
 * fetches the shared helper's database and closes it before returning.
 */
package com.galmelin.prism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galmelin.prism.color.ColorItem;

import java.util.ArrayList;

public class CollectionDbUtils {
	/**
	 * One ColorItem per row, in the order the query returns them, since there is no ORDER BY. An
	 * empty table gives an empty list.
	 */
	public static ArrayList loadColors(Context context) {
		ArrayList colors = new ArrayList();
		SQLiteDatabase db = CollectionDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(CollectionDbHelper.COLLECTION_TABLE, null, null,null, null, null, null);
		while (cursor.moveToNext()) {
			ColorItem collectionItem = new ColorItem();
			collectionItem.setColorId(cursor.getInt(cursor.getColumnIndex("_id")));
			// getInt reads the varchar column as an int, the same form updateColor and addColor
			// put into it.
			int color = cursor.getInt(cursor.getColumnIndex("color"));
			collectionItem.setColor(color);
			colors.add(collectionItem);
		}
		cursor.close();
		db.close();

		return colors;
	}

	/**
	 * Deletes by _id; an id matching no row deletes nothing.
	 */
	public static void deleteColor(Context context, int id) {
		SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
		String _id = String.valueOf(id);
		String[] idArray = { _id };
		Log.d("CollectionDBUtils", "delete id " + id + " from db!");
		db.delete(CollectionDbHelper.COLLECTION_TABLE, "_id=?", idArray);
		db.close();
	}

	/**
	 * Only the color column changes; the _id, and so the item's identity, stays the same.
	 */
	public static void updateColor(Context context, int id, int newColor) {
		SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();
		String _id = String.valueOf(id);
		String[] idArray = { _id };
		ContentValues cv = new ContentValues();
		cv.put("color", newColor);
		Log.d("CollectionDBUtils", "update id " + id + " to color " + newColor + " in db!");
		db.update(CollectionDbHelper.COLLECTION_TABLE, cv, "_id=?", idArray);
		db.close();
	}

	/**
	 * 记录添加到数据库中。
	 * @param context 
	 * @param bean 
	 */
	public static void addColor(Context context, ColorItem bean) {
		SQLiteDatabase db = CollectionDbHelper.getInstance(context).getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("color", bean.getColor());
		
		Log.d("CollectionDBUtils", "add Color:" + bean.getColor() + " into db!");
		db.insert(CollectionDbHelper.COLLECTION_TABLE, null, cv);
		// Read on the same handle before it is closed, so last_insert_rowid refers to the insert
		// just made.
		bean.setColorId(RowIdUtils.queryLastInsertId(db, CollectionDbHelper.COLLECTION_TABLE));
		db.close();
	}

	public static void resetTable(Context context) {
		CollectionDbHelper.getInstance(context).resetTable();
	}
}
