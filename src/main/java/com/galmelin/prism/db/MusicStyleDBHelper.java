/*
 * Owns the SQLite database of music color styles, one row per style with a name, a mode and its
 * colors as JSON array text. onCreate, called by the framework the first time the database is
 * opened, builds the table and seeds three default styles. reset rebuilds that same seeded state
 * inside one transaction.
 */
package com.galmelin.prism.db;

import android.content.Context;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmelin.prism.R;

import org.json.JSONArray;

public class MusicStyleDBHelper extends SQLiteOpenHelper {
  /**
   * colors holds the JSON array text written by callers; SQLite does not enforce the varchar
   * length.
   */
  private static final String createTableSql = String.format("create table if not exists %s" + "(_id integer primary key autoincrement," + "name varchar(64) not null," + "mode integer default 0," + "colors varchar(1024) not null)", new Object[] { "music_style" });
  
  private static MusicStyleDBHelper instance = null;
  
  /**
   * Kept only to read the default style name from resources while seeding.
   */
  private Context context;
  
  public MusicStyleDBHelper(Context context) {
    super(context, "music_style_list.db", (SQLiteDatabase.CursorFactory)null, 1);
    this.context = context;
  }
  
  /**
   * Lazily creates the shared helper; only the context from the first call is kept.
   */
  public static synchronized MusicStyleDBHelper getInstance(Context context) {
    if (instance == null)
      instance = new MusicStyleDBHelper(context); 
    return instance;
  }
  
  /**
   * The one array grows between inserts, so the seeded rows hold red and green, then red, green
   * and yellow, then all four colors. Each gets mode 2 and the same name string.
   */
  private void insertDefaultStyles(SQLiteDatabase db) {
    JSONArray colors = new JSONArray();
    colors.put(Color.RED);
    colors.put(Color.GREEN);
    db.execSQL("insert into " + "music_style" + "(name,mode,colors) values(?,2,?)", new Object[] { this.context.getResources().getString(R.string.text_lamp_ring_default_name0), colors.toString() });
    colors.put(Color.YELLOW);
    db.execSQL("insert into " + "music_style" + "(name,mode,colors) values(?,2,?)", new Object[] { this.context.getResources().getString(R.string.text_lamp_ring_default_name0), colors.toString() });
    colors.put(Color.BLUE);
    db.execSQL("insert into " + "music_style" + "(name,mode,colors) values(?,2,?)", new Object[] { this.context.getResources().getString(R.string.text_lamp_ring_default_name0), colors.toString() });
  }
  
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(createTableSql);
    insertDefaultStyles(db);
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
  
  /**
   * Dropping the table, rather than deleting its rows, also clears its autoincrement counter, so
   * the reseeded rows start their ids again.
   */
  public void reset() {
    SQLiteDatabase db = getWritableDatabase();
    db.beginTransaction();
    db.execSQL(String.format("drop table if exists %s", new Object[] { "music_style" }));
    db.execSQL(createTableSql);
    insertDefaultStyles(db);
    db.setTransactionSuccessful();
    db.endTransaction();
  }
}
