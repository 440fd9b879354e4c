/*
 * Static helpers that read, add, update, delete and reset theme rows, all through the shared
 * ThemeDbHelper. Each method opens the database, does its one operation and closes it. Colors are
 * written as Arrays.toString of the first getColorCount() entries and read back by parsing that
 * text as a JSON array, so both sides depend on the "[a, b]" form.
 */
package com.galmelin.prism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galmelin.prism.theme.ThemeBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class ThemeDbUtils {

	public static final String TAG = "ThemeDBUtils";

	/**
	 * 获取所有主题
	 */
	public static ArrayList getAllThemes(Context context) throws JSONException {
		// Holds ThemeBean objects in query order.
		ArrayList themeList = new ArrayList();
		SQLiteDatabase db = ThemeDbHelper.getInstance(context)
				.getReadableDatabase();
		Cursor cursor = db.query(ThemeDbHelper.THEME_TABLE_NAME, null, null,
				null, null, null, null);

		while (cursor.moveToNext()) {
			ThemeBean theme = new ThemeBean();
			theme.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			theme.setName(cursor.getString(cursor.getColumnIndex("name")));
			// The level column is what the bean calls mode.
			theme.setMode(cursor.getInt(cursor.getColumnIndex("level")));
			Log.d(TAG, "getAllTheme theme id:" + theme.getId() + "  theme level:"
					+ theme.getMode());
			String themeColorsStr = cursor.getString(cursor
					.getColumnIndex("colors"));

			// Throws JSONException if the stored text is not a JSON array, and the exception
			// leaves this method.
			JSONArray jsonArray = new JSONArray(themeColorsStr);
			int colors[] = new int[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				// optInt gives 0 for an entry that is not a number. "[5, 7]" yields {5, 7}.
				colors[i] = jsonArray.optInt(i);
			}
			theme.setColors(colors);
			themeList.add(theme);

		}
		cursor.close();
		db.close();
		return themeList;
	}

	/**
	 * 删除主题
	 */
	public static void deleteTheme(Context context, int themeId) {
		String where = "_id=?";
		String arg[] = new String[] { String.valueOf(themeId) };
		SQLiteDatabase db = ThemeDbHelper.getInstance(context)
				.getWritableDatabase();
		Log.d(TAG, "deleteTheme id:" + themeId);
		db.delete(ThemeDbHelper.THEME_TABLE_NAME, where, arg);
		db.close();
	}

	/**
	 * 插入一个主题
	 */
	public static void addTheme(Context context, ThemeBean themeBean) {
		SQLiteDatabase db = ThemeDbHelper.getInstance(context)
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", themeBean.getName());
		values.put("level", themeBean.getMode());
		// copyOf trims or pads to the color count. With 8 stored colors and a count of 3, the text
		// is "[c0, c1, c2]". A count larger than the array pads with zeros.
		values.put("colors", Arrays.toString(Arrays.copyOf(themeBean.getColors(), themeBean.getColorCount())));
		db.insert(ThemeDbHelper.THEME_TABLE_NAME, null, values);
		// The new row's id is written back into the bean, so later update or delete calls can find
		// the row.
		int themeId = RowIdUtils.queryLastInsertId(db,
				ThemeDbHelper.THEME_TABLE_NAME);
		themeBean.setId(themeId);
		Log.d(TAG, "add Theme return id:" + themeId);
		db.close();

	}

	/**
	 * 重置主题列表
	 */
	public static void resetThemes(Context context) {
		// Removes every theme, user-added ones included, and leaves only the four defaults.
		ThemeDbHelper.getInstance(context).resetTable();
	}

	/**
	 * 更新一个主题
	 */
	public static void updateTheme(Context context, ThemeBean themeBean) {

		// Matches the row by the bean's id. If no row has that id, nothing changes.
		String where = "_id=?";
		String arg[] = new String[] { String.valueOf(themeBean.getId()) };

		ContentValues values = new ContentValues();
		values.put("name", themeBean.getName());
		values.put("level", themeBean.getMode());
		values.put("colors", Arrays.toString(Arrays.copyOf(themeBean.getColors(), themeBean.getColorCount())));
		SQLiteDatabase db = ThemeDbHelper.getInstance(context)
				.getWritableDatabase();
		db.update(ThemeDbHelper.THEME_TABLE_NAME, values, where, arg);
		db.close();
	}
}
