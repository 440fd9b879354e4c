/*
 * Owns the SQLite database of quick-mode settings. quick_table holds saved lighting entries keyed
 * by a quick mode number in its id column, and nick_name maps a quick mode number to a nickname
 * string. onCreate creates both tables on first open. reset drops and recreates both inside one
 * transaction.
 */
package com.galmelin.prism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class QuickDBHelper extends SQLiteOpenHelper {
  /**
   * id is not unique here, so callers check for an existing row before choosing insert or update.
   */
  private static final String createNickNameSql = String.format("create table if not exists %s(id integer not null, nickName varchar(%d) not null)", new Object[] { "nick_name", Integer.valueOf(128) });
  
  /**
   * pageId is declared intger; the type name contains INT, so SQLite still gives the column
   * integer affinity. brightness defaults to 255, and url is sized 512, the same limit
   * QuickDBUtils checks before storing a url.
   */
  private static final String createQuickTableSql = String.format("create table if not exists %s" + "(_autoId integer primary key autoincrement, " + "id integer not null, " + "pageId intger not null, " + "chIdx integer not null, " + "mode integer default 0, " + "brightness integer default %d, " + "speed integer default 1, " + "color integer default 0, " + "url varchar(%d) default null, " + "dbIdx integer not null)", new Object[] { "quick_table", Integer.valueOf(255), Integer.valueOf(512) });
  
  private static QuickDBHelper instance = null;
  
  private Context context;
  
  public QuickDBHelper(Context paramContext) {
    super(paramContext, "quick_setting.db", (SQLiteDatabase.CursorFactory)null, 1);
    this.context = paramContext;
  }
  
  /**
   * Lazily creates the shared helper; only the first caller's context is kept.
   */
  public static synchronized QuickDBHelper getInstance(Context paramContext) {
    if (instance == null)
      instance = new QuickDBHelper(paramContext); 
    return instance;
  }
  
  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
    Log.d("QuickDBHelper", "createTableStr=" + createQuickTableSql);
    paramSQLiteDatabase.execSQL(createQuickTableSql);
    paramSQLiteDatabase.execSQL(createNickNameSql);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
  
  public void reset() {
    SQLiteDatabase sQLiteDatabase = getWritableDatabase();
    sQLiteDatabase.beginTransaction();
    sQLiteDatabase.execSQL(String.format("drop table if exists %s", new Object[] { "quick_table" }));
    sQLiteDatabase.execSQL(createQuickTableSql);
    sQLiteDatabase.execSQL(String.format("drop table if exists %s", new Object[] { "nick_name" }));
    sQLiteDatabase.execSQL(createNickNameSql);
    sQLiteDatabase.setTransactionSuccessful();
    sQLiteDatabase.endTransaction();
  }
}
