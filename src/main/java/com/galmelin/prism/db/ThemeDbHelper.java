/*
 * Keeps the SQLite database of themes (name, level, colors text) and fills it with four built-in
 * themes. getInstance hands out one shared helper. onCreate builds the table and seeds it the
 * first time the file is opened. resetTable drops, rebuilds and reseeds it in one transaction.
 * Colors are stored as the text of an int array, for example "[-1, 255]", which ThemeDbUtils
 * parses back as a JSON array.
 */
package com.galmelin.prism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import com.galmelin.prism.R;

import java.util.Arrays;

public class ThemeDbHelper extends SQLiteOpenHelper {

	static final String THEME_TABLE_NAME = "theme";
	private static final String DATABASE_NAME = "theme_list.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Shared helper created by the first getInstance call.
	 */
	private static ThemeDbHelper instance = null;
	/**
	 * Kept so insertDefaultThemes can read the theme names from string resources.
	 */
	private Context context;
	private static final String createTableSql = String.format(
			"create table if not exists %s(" + "_id integer primary key autoincrement,"
					+ "name varchar(64) not null," + "level integer not null,"
					+ "colors varchar(1024) not null)", THEME_TABLE_NAME);

	public ThemeDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper. Later calls ignore their
	 * context and return the first helper.
	 */
	public static synchronized ThemeDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeDbHelper(context);
		}
		return instance;
	}

	/**
	 * Each insert binds the name and colors text as parameters, while the level is written into
	 * the SQL as a literal. The four rows get levels 3, 2, 1 and 4, and the third theme has only
	 * three colors.
	 */
	private void insertDefaultThemes(SQLiteDatabase db) {
		int colors0[] = new int[] { Color.parseColor("#f4c92f"),
				Color.parseColor("#3917cd"), Color.parseColor("#e14fc4"),
				Color.parseColor("#45e42f") };
		int colors1[] = new int[] { Color.parseColor("#45e42f"), Color.BLUE,
				Color.parseColor("#f7f5d8"), Color.parseColor("#b26be2") };
		int colors2[] = new int[] { Color.parseColor("#720673"),
				Color.parseColor("#0cf40d"), Color.BLUE };
		int colors3[] = new int[] { Color.parseColor("#45e42f"), Color.BLUE,
				Color.parseColor("#15f5f6"), Color.parseColor("#f4204f") };

		db.execSQL("insert into " + THEME_TABLE_NAME
				+ "(name,level,colors) values(?,"
				+ 3 + ",?)", new Object[] {
				context.getString(R.string.text_theme_default_0),
				Arrays.toString(colors0) });
		db.execSQL("insert into " + THEME_TABLE_NAME
				+ "(name,level,colors) values(?,"
				+ 2 + ",?)", new Object[] {
				context.getString(R.string.text_theme_default_1),
				Arrays.toString(colors1) });
		db.execSQL("insert into " + THEME_TABLE_NAME
				+ "(name,level,colors) values(?,"
				+ 1 + ",?)", new Object[] {
				context.getString(R.string.text_theme_default_2),
				Arrays.toString(colors2) });
		db.execSQL("insert into " + THEME_TABLE_NAME
				+ "(name,level,colors) values(?,"
				+ 4 + ",?)", new Object[] {
				context.getString(R.string.text_theme_default_3),
				Arrays.toString(colors3) });
	}

	/**
	 * 重置数据库，清除主题表并恢复默认主题
	 */
	public void resetTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		// Dropping rather than deleting rows also clears user-added themes.
		db.execSQL(String.format("drop table if exists %s", THEME_TABLE_NAME));
		db.execSQL(createTableSql);
		insertDefaultThemes(db);
		// Without this mark, endTransaction rolls back the drop, create and inserts together.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
		insertDefaultThemes(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// nothing
	}
}
