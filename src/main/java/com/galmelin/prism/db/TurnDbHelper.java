/*
 * Owns a separate database with a one-column table that holds the turn_sync flag as an integer. As
 * with ThemeDbHelper, getInstance shares one helper and onCreate makes the table. resetTable drops
 * and recreates the table in one transaction, so it ends with no rows.
 */
package com.galmelin.prism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TurnDbHelper  extends SQLiteOpenHelper {
	private static final String TAG = "TurnDBHelper";
	static final String TURN_TABLE_NAME = "turn_table";
	
	private static final String DATABASE_NAME = "turn_sync.db";
	private static final int DATABASE_VERSION = 1;
	private static TurnDbHelper instance = null;
	private Context context;
	
	
	private static final String createTableSql = String.format(
			"create table if not exists %s("
					+ "turn_sync integer not null)",TURN_TABLE_NAME);

	public TurnDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	

	/**
	 * The first context wins, and later arguments are ignored.
	 */
	public static synchronized TurnDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new TurnDbHelper(context);
		}
		return instance;
	}

	/**
	 * 重置数据库，清除并重建表
	 */
	public void resetTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		// After a reset the table is empty, and TurnDbUtils reads an empty table as sync on.
		db.execSQL(String.format("drop table if exists %s", TURN_TABLE_NAME));
		db.execSQL(createTableSql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG,"createTableStr="+createTableSql);
		db.execSQL(createTableSql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// nothing
	}

}
