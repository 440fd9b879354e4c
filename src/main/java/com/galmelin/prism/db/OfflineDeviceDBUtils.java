/*
 * Stores devices by address and remembers which one was last connected, on top of
 * OfflineDeviceDBHelper. saveDevice records the last-connected address and then adds the device
 * only if its address is new. loadLastConnected reads that address back and fills in the names
 * from the matching saved row. Each public method opens the shared database, works on it and
 * closes it, while the private helpers use the handle they are given.
 */
package com.galmelin.prism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galmelin.prism.bean.BleDevice;

import java.util.ArrayList;

public class OfflineDeviceDBUtils {
  /**
   * Only name, display name and address are read back; id, group and online state stay as the bean
   * was constructed. An empty list is returned when nothing is saved.
   */
  public static ArrayList<BleDevice> queryDevices(Context paramContext) {
    SQLiteDatabase sQLiteDatabase = OfflineDeviceDBHelper.getInstance(paramContext).getReadableDatabase();
    ArrayList<BleDevice> arrayList = new ArrayList();
    Cursor cursor = sQLiteDatabase.query("offline_device", null, null, null, null, null, null);
    while (cursor.moveToNext()) {
      BleDevice bleDevice = new BleDevice();
      bleDevice.name = cursor.getString(cursor.getColumnIndex("name"));
      bleDevice.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
      bleDevice.address = cursor.getString(cursor.getColumnIndex("address"));
      arrayList.add(bleDevice);
    } 
    cursor.close();
    sQLiteDatabase.close();
    return arrayList;
  }
  
  public static void resetDevices(Context paramContext) {
    OfflineDeviceDBHelper.getInstance(paramContext).reset();
  }
  
  public static void saveDevice(Context paramContext, BleDevice paramBleDevice) {
    SQLiteDatabase sQLiteDatabase = OfflineDeviceDBHelper.getInstance(paramContext).getWritableDatabase();
    // The last-connected address is written even when the device is already saved, so reconnecting
    // to a known device still makes it the one loadLastConnected returns.
    updateLastConnected(sQLiteDatabase, paramBleDevice);
    if (hasDevice(sQLiteDatabase, paramBleDevice.address)) {
      sQLiteDatabase.close();
      Log.d("OfflineDeviceDBUtils", "device:" + paramBleDevice.address + " is already in this group!");
      return;
    } 
    // name and display_name are NOT NULL, so a device with either one null is not inserted;
    // SQLiteDatabase.insert reports that by returning -1 rather than throwing. New rows get
    // group_id -1 and online 0 instead of the table defaults.
    ContentValues contentValues = new ContentValues();
    contentValues.put("name", paramBleDevice.name);
    contentValues.put("display_name", paramBleDevice.displayName);
    contentValues.put("address", paramBleDevice.address);
    contentValues.put("group_id", Integer.valueOf(-1));
    contentValues.put("online", Integer.valueOf(0));
    sQLiteDatabase.insert("offline_device", null, contentValues);
    paramBleDevice.id = RowIdUtils.queryLastInsertId(sQLiteDatabase, "offline_device");
    sQLiteDatabase.close();
  }
  
  /**
   * Keeps last_connected at a single row. When any row exists, an update with no where clause
   * overwrites every row with the new address; otherwise one row is inserted.
   */
  private static void updateLastConnected(SQLiteDatabase paramSQLiteDatabase, BleDevice paramBleDevice) {
    byte b;
    ContentValues contentValues = new ContentValues();
    contentValues.put("address", paramBleDevice.address);
    if (hasLastConnected(paramSQLiteDatabase)) {
      b = 1;
    } else {
      b = 0;
    } 
    if (1 == b) {
      Log.d("OfflineDeviceDBUtils", "update Last connect");
      paramSQLiteDatabase.update("last_connected", contentValues, null, null);
    } else {
      Log.d("OfflineDeviceDBUtils", "insert Last connect");
      paramSQLiteDatabase.insert("last_connected", null, contentValues);
    } 
  }
  
  private static boolean hasLastConnected(SQLiteDatabase paramSQLiteDatabase) {
    boolean bool;
    Cursor cursor = paramSQLiteDatabase.query("last_connected", null, null, null, null, null, null);
    if (cursor.moveToFirst()) {
      bool = true;
    } else {
      bool = false;
    } 
    cursor.close();
    return bool;
  }
  
  /**
   * Matches on the exact address string.
   */
  private static boolean hasDevice(SQLiteDatabase paramSQLiteDatabase, String paramString) {
    Cursor cursor = paramSQLiteDatabase.query("offline_device", null, "address=?", new String[] { paramString }, null, null, null);
    boolean bool = cursor.moveToFirst();
    cursor.close();
    return bool;
  }
  
  /**
   * Returns null when no address has been recorded. If several saved rows share the address, the
   * last one read supplies the names. If none does, only the address is set.
   */
  public static BleDevice loadLastConnected(Context paramContext) {
    SQLiteDatabase sQLiteDatabase = OfflineDeviceDBHelper.getInstance(paramContext).getReadableDatabase();
    BleDevice bleDevice = null;
    Cursor cursor = sQLiteDatabase.query("last_connected", null, null, null, null, null, null);
    if (cursor.moveToFirst()) {
      BleDevice bleDevice1 = new BleDevice();
      bleDevice1.address = cursor.getString(cursor.getColumnIndex("address"));
      Cursor cursor1 = sQLiteDatabase.query("offline_device", null, "address=?", new String[] { bleDevice1.address }, null, null, null);
      while (cursor1.moveToNext()) {
        bleDevice1.name = cursor1.getString(cursor1.getColumnIndex("name"));
        bleDevice1.displayName = cursor1.getString(cursor1.getColumnIndex("display_name"));
      } 
      cursor1.close();
      cursor.close();
      sQLiteDatabase.close();
      return bleDevice1;
    } 
    cursor.close();
    sQLiteDatabase.close();
    return bleDevice;
  }
}
