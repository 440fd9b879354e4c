/*
 * Keeps the battery saver state in battery.db, in one table with a single non-null integer column,
 * battery_saver. All callers share one lazily built helper. onCreate builds the table the first
 * time the file is opened, and resetTable drops and rebuilds it empty inside one transaction. The
 * schema version stays 1 and onUpgrade does nothing.
 */
package com.galmelin.prism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BatteryDbHelper extends SQLiteOpenHelper {
	private static BatteryDbHelper instance = null;
	public static final String BATTERY_TABLE = "battery_table";
	private static final String createTableSql = String.format("create table if not exists %s" +
			"(battery_saver integer not null)",
			BATTERY_TABLE);
	private Context context;

	/**
	 * Synchronized so two threads racing on the first call cannot build two helpers; later calls
	 * return the same object whatever context they pass.
	 */
	public static synchronized BatteryDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BatteryDbHelper(context);
		}
		return instance;
	}

	public BatteryDbHelper(Context context) {
		super(context, "battery.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("BatteryDBHelper", "createTableStr=" + createTableSql);
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Leaves the table with no rows, which BatteryDbUtils.hasRecord then reports as no record.
	 */
	public void resetTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.execSQL(String.format("drop table if exists %s", BATTERY_TABLE));
		db.execSQL(createTableSql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
