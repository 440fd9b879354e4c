/*
 * Keeps the brake sync state in brakesync.db, in one table with a single non-null integer column,
 * brake_sync. All callers share one lazily built helper. onCreate creates the table on the first
 * open, and resetTable drops and recreates it empty in a single transaction. The schema is version
 * 1 and onUpgrade does nothing.
 */
package com.galmelin.prism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BrakeDbHelper extends SQLiteOpenHelper {
	private static BrakeDbHelper instance = null;
	public static final String BRAKE_TABLE = "brake_table";
	private static final String createTableSql = String.format("create table if not exists %s" +
			"(brake_sync integer not null)",
			BRAKE_TABLE);
	private Context context;

	/**
	 * Synchronized so the first concurrent callers get a single helper; the context passed on
	 * later calls is ignored.
	 */
	public static synchronized BrakeDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BrakeDbHelper(context);
		}
		return instance;
	}

	public BrakeDbHelper(Context context) {
		super(context, "brakesync.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("BrakeDBHelper", "createTableStr=" + createTableSql);
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Drop and create share one transaction, and the table comes back with no rows, so
	 * BrakeDbUtils.hasRecord reports false afterwards.
	 */
	public void resetTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.execSQL(String.format("drop table if exists %s", BRAKE_TABLE));
		db.execSQL(createTableSql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
