package com.galmelin.prism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galmelin.prism.lamp.LampRingBean;

import java.util.ArrayList;

public class MusicStyleDBUtils {
  /**
   * A null name is stored as "Default", and mode is always written as 0. The new row id comes from
   * RowIdUtils and is both written into the bean and returned.
   */
  public static int insertStyle(Context paramContext, LampRingBean paramLampRingBean) {
    SQLiteDatabase sQLiteDatabase = MusicStyleDBHelper.getInstance(paramContext).getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    String str = paramLampRingBean.getName();
    contentValues.put("name", str == null ? "Default" : str);
    contentValues.put("mode", Integer.valueOf(0));
    contentValues.put("colors", paramLampRingBean.colorsToJson());
    sQLiteDatabase.insert("music_style", null, contentValues);
    int i = RowIdUtils.queryLastInsertId(sQLiteDatabase, "music_style");
    paramLampRingBean.setDbId(i);
    // This closes the shared database. The next getWritableDatabase call on the helper opens it
    // again.
    sQLiteDatabase.close();
    return i;
  }
  
  /**
   * Returns the rows in table order, or an empty list when there are none. Item type 1 and type 2 are
   * fixed here; the stored mode column is never read.
   */
  public static ArrayList<LampRingBean> queryStyles(Context paramContext) {
    ArrayList<LampRingBean> arrayList = new ArrayList();
    SQLiteDatabase sQLiteDatabase = MusicStyleDBHelper.getInstance(paramContext).getReadableDatabase();
    Cursor cursor = sQLiteDatabase.query("music_style", null, null, null, null, null, null);
    while (cursor.moveToNext()) {
      LampRingBean lampRingBean = new LampRingBean();
      int i = cursor.getInt(cursor.getColumnIndex("_id"));
      lampRingBean.setDbId(i);
      lampRingBean.setName(cursor.getString(cursor.getColumnIndex("name")));
      lampRingBean.setItemType(1);
      lampRingBean.setType(2);
      lampRingBean.parseColors(cursor.getString(cursor.getColumnIndex("colors")));
      arrayList.add(lampRingBean);
    } 
    cursor.close();
    sQLiteDatabase.close();
    return arrayList;
  }
  
  /**
   * An id with no matching row deletes nothing.
   */
  public static void deleteStyle(Context paramContext, int paramInt) {
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(paramInt);
    SQLiteDatabase sQLiteDatabase = MusicStyleDBHelper.getInstance(paramContext).getWritableDatabase();
    sQLiteDatabase.delete("music_style", "_id=?", arrayOfString);
    sQLiteDatabase.close();
  }
  
  public static void resetStyles(Context paramContext) {
    MusicStyleDBHelper.getInstance(paramContext).reset();
  }
  
  /**
   * Matches the row by the bean's id, so an id with no row updates nothing. It follows the same
   * null-name and mode-0 rules as insertStyle.
   */
  public static void updateStyle(Context paramContext, LampRingBean paramLampRingBean) {
    String[] arrayOfString = new String[1];
    arrayOfString[0] = String.valueOf(paramLampRingBean.getDbId());
    ContentValues contentValues = new ContentValues();
    String str = paramLampRingBean.getName();
    contentValues.put("name", str == null ? "Default" : str);
    contentValues.put("mode", Integer.valueOf(0));
    contentValues.put("colors", paramLampRingBean.colorsToJson());
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("updateStyle id:");
    stringBuilder.append(paramLampRingBean.getDbId());
    Log.d("MusicStyleDBUtils", stringBuilder.toString());
    SQLiteDatabase sQLiteDatabase = MusicStyleDBHelper.getInstance(paramContext).getWritableDatabase();
    sQLiteDatabase.update("music_style", contentValues, "_id=?", arrayOfString);
    sQLiteDatabase.close();
  }
}
