/*
 * Reads and writes music style rows through the shared MusicStyleDBHelper, mapping each row to a
 * LampRingBean that turns its own colors to and from JSON. Each method gets the database from the
 * helper, does one operation and closes it. resetStyles hands off to the helper's rebuild, which
 * also restores the seeded defaults.
 */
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
   * A null name is stored as "Default", and mode is always 0. The new row id is written back to
   * the bean and returned, so later updateStyle or deleteStyle calls can find the row.
   */
  public static int insertStyle(Context context, LampRingBean style) {
    SQLiteDatabase db = MusicStyleDBHelper.getInstance(context).getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    String name = style.getName();
    contentValues.put("name", name == null ? "Default" : name);
    contentValues.put("mode", Integer.valueOf(0));
    contentValues.put("colors", style.colorsToJson());
    db.insert("music_style", null, contentValues);
    int id = RowIdUtils.queryLastInsertId(db, "music_style");
    style.setDbId(id);
    db.close();
    return id;
  }
  
  /**
   * Returns the rows in table order, or an empty list when there are none. Item type 1 and type 2 are
   * fixed here; the stored mode column is never read.
   */
  public static ArrayList<LampRingBean> queryStyles(Context context) {
    ArrayList<LampRingBean> styles = new ArrayList();
    SQLiteDatabase db = MusicStyleDBHelper.getInstance(context).getReadableDatabase();
    Cursor cursor = db.query("music_style", null, null, null, null, null, null);
    while (cursor.moveToNext()) {
      LampRingBean lampRingBean = new LampRingBean();
      lampRingBean.setDbId(cursor.getInt(cursor.getColumnIndex("_id")));
      lampRingBean.setName(cursor.getString(cursor.getColumnIndex("name")));
      lampRingBean.setItemType(1);
      lampRingBean.setType(2);
      lampRingBean.parseColors(cursor.getString(cursor.getColumnIndex("colors")));
      styles.add(lampRingBean);
    } 
    cursor.close();
    db.close();
    return styles;
  }
  
  /**
   * Deleting an id that has no row changes nothing.
   */
  public static void deleteStyle(Context context, int id) {
    String[] whereArgs = new String[1];
    whereArgs[0] = String.valueOf(id);
    SQLiteDatabase db = MusicStyleDBHelper.getInstance(context).getWritableDatabase();
    db.delete("music_style", "_id=?", whereArgs);
    db.close();
  }
  
  /**
   * Drops and recreates the table, leaving only the seeded default styles.
   */
  public static void resetStyles(Context context) {
    MusicStyleDBHelper.getInstance(context).reset();
  }
  
  /**
   * Rows are matched by the bean's stored id, so a bean that was never inserted or read back
   * updates no row. Like insertStyle, this writes mode 0, replacing the 2 held by seeded rows.
   */
  public static void updateStyle(Context context, LampRingBean style) {
    String[] whereArgs = new String[1];
    whereArgs[0] = String.valueOf(style.getDbId());
    ContentValues contentValues = new ContentValues();
    String name = style.getName();
    contentValues.put("name", name == null ? "Default" : name);
    contentValues.put("mode", Integer.valueOf(0));
    contentValues.put("colors", style.colorsToJson());
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("updateStyle id:");
    stringBuilder.append(style.getDbId());
    Log.d("MusicStyleDBUtils", stringBuilder.toString());
    SQLiteDatabase db = MusicStyleDBHelper.getInstance(context).getWritableDatabase();
    db.update("music_style", contentValues, "_id=?", whereArgs);
    db.close();
  }
}
