/*
 * Owns the SQLite database for remembered devices. The offline_device table holds saved devices,
 * and the last_connected table holds the address of the most recently connected one. onCreate
 * builds both tables on first open, and reset drops and recreates both, empty, inside one
 * transaction.
 */
package com.galmelin.prism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OfflineDeviceDBHelper extends SQLiteOpenHelper {
  /**
   * The three text columns are declared with a size of 128. group_id defaults to 0 and online to 1
   * when a caller leaves them out.
   */
  private static final String createDeviceTableSql = String.format("create table if not exists %s" + "(_id integer primary key autoincrement, " + "address varchar(%d) not null, " + "name varchar(%d) not null, " + "display_name varchar(%d) not null, " + "group_id integer default 0," + "online integer default 1)", new Object[] { "offline_device", Integer.valueOf(128), Integer.valueOf(128), Integer.valueOf(128) });
  
  private static final String createLastConnectedSql = String.format("create table if not exists %s(address varchar(%d) not null)", new Object[] { "last_connected", Integer.valueOf(128) });
  
  private static OfflineDeviceDBHelper instance = null;
  
  public OfflineDeviceDBHelper(Context paramContext) {
    super(paramContext, "offline_devices.db", (SQLiteDatabase.CursorFactory)null, 1);
  }
  
  /**
   * Lazily creates the shared helper; the context from the first call is the one kept.
   */
  public static synchronized OfflineDeviceDBHelper getInstance(Context paramContext) {
    if (instance == null)
      instance = new OfflineDeviceDBHelper(paramContext); 
    return instance;
  }
  
  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
    paramSQLiteDatabase.execSQL(createDeviceTableSql);
    paramSQLiteDatabase.execSQL(createLastConnectedSql);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
  
  public void reset() {
    SQLiteDatabase sQLiteDatabase = getWritableDatabase();
    sQLiteDatabase.beginTransaction();
    sQLiteDatabase.execSQL(String.format("drop table if exists %s", new Object[] { "offline_device" }));
    sQLiteDatabase.execSQL(String.format("drop table if exists %s", new Object[] { "last_connected" }));
    sQLiteDatabase.execSQL(createDeviceTableSql);
    sQLiteDatabase.execSQL(createLastConnectedSql);
    sQLiteDatabase.setTransactionSuccessful();
    sQLiteDatabase.endTransaction();
  }
}
