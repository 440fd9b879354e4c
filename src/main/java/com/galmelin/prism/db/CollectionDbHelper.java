/*
 * Stores the user's saved colors in collection_color.db, one row per color with an autoincrement
 * _id. The shared helper instance creates the table and seeds it from ColorItem.PRESET_COLORS in
 * onCreate. resetTable rebuilds the same state inside a transaction. The schema version is 1 and
 * onUpgrade is empty.
 */
package com.galmelin.prism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmelin.prism.color.ColorItem;

public class CollectionDbHelper extends SQLiteOpenHelper {
	private static CollectionDbHelper instance = null;
	public static final String COLLECTION_TABLE = "collection";
	private static final String createTableSql = String.format("create table if not exists %s" +
			"(_id integer primary key autoincrement, " +
			"color varchar(64) not null)",
			COLLECTION_TABLE);

	/**
	 * Synchronized lazy singleton; only the context from the first call is used to build the
	 * helper.
	 */
	public static synchronized CollectionDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CollectionDbHelper(context);
		}
		return instance;
	}

	public CollectionDbHelper(Context context) {
		super(context, "collection_color.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
		insertDefaultColors(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Each preset is pasted as a bare literal into its own insert statement, so rows get ids in
	 * array order.
	 */
	private void insertDefaultColors(SQLiteDatabase db) {
		for (int i = 0; i < ColorItem.PRESET_COLORS.length; ++i) {
			String sql="insert into "+COLLECTION_TABLE+"(color) "+
			           "values("+ColorItem.PRESET_COLORS[i]+")";
			db.execSQL(sql);
		}
	}
	
	/**
	 * Drop, create and reseed run in one transaction, so afterwards the table holds only the
	 * preset colors.
	 */
	public void resetTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.execSQL(String.format("drop table if exists %s", COLLECTION_TABLE));
		db.execSQL(createTableSql);
		insertDefaultColors(db);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
