/*
 * Defines lamp_ring.db, where each lamp ring is a row holding a name, a type, a JSON array of
 * colors stored as text, and animation settings. The shared helper creates the table and seeds
 * five preset rings in onCreate, with names taken from string resources through the stored
 * context. resetTable drops the table, recreates it and reseeds the presets, all in one
 * transaction. The schema version is 1 and onUpgrade does nothing.
 */
package com.galmelin.prism.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import com.galmelin.prism.R;
import com.galmelin.prism.colorpick.MultiColorPickerView;

import org.json.JSONArray;

public class LampRingDbHelper extends SQLiteOpenHelper {
	private static LampRingDbHelper instance = null;
	public static final String LAMP_RING_TABLE = "lamp_ring";
	/**
	 * The format arguments fill in the table name and a trailingLength default of 10. direction,
	 * trailingWay and jumpCount default to 0, so inserts that omit those columns still get values.
	 */
	private static final String createTableSql = String.format("create table if not exists %s" +
			"(_id integer primary key autoincrement," +
			"name varchar(64) not null," +
			"type integer not null," +
			"colors varchar(1024) not null," +
			"direction integer default 0," +
			"trailingWay integer default 0," +
			"trailingLength integer default %d," +
			"jumpCount int default 0" +
			")",
			LAMP_RING_TABLE, 10);
	/**
	 * Needed by insertDefaultRings to fetch the localized ring names.
	 */
	private Context context;

	/**
	 * Synchronized lazy singleton; later calls reuse the first helper and ignore their context.
	 */
	public static synchronized LampRingDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LampRingDbHelper(context);
		}
		return instance;
	}

	public LampRingDbHelper(Context context) {
		super(context, "lamp_ring.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
		insertDefaultRings(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 添加5个默认灯环
	 * @param db
	 */
	private void insertDefaultRings(SQLiteDatabase db) {
		// Each preset builds a fresh JSONArray and stores its toString form in colors. Columns a
		// statement leaves out take the table defaults. The first and last presets have type 1,
		// with two colors and one color; the middle three have type 2, with four or five colors.
		JSONArray colors = new JSONArray();
		colors.put(Color.RED);
		colors.put(MultiColorPickerView.amplifyColor(-165609));
		// The only preset that sets trailingLength explicitly, using the same 10 as the default;
		// its jumpCount stays 0.
		db.execSQL("insert into "+LAMP_RING_TABLE+"(name,type,colors,direction, trailingLength) " +
				"values('"+context.getResources().getString(R.string.text_lamp_ring_flame)+"',1,'"+colors.toString()+"',0,10)");
		colors = new JSONArray();
		colors.put(MultiColorPickerView.amplifyColor(-11483663));
		colors.put(MultiColorPickerView.amplifyColor(-12773902));
		colors.put(MultiColorPickerView.amplifyColor(-2761480));
		colors.put(MultiColorPickerView.amplifyColor(-2895370));
		colors.put(MultiColorPickerView.amplifyColor(-7824907));
		// trailingLength and jumpCount are left out, so this row gets 10 and 0 from the defaults.
		db.execSQL("insert into "+LAMP_RING_TABLE+"(name,type,colors,direction) " +
				"values('"+context.getResources().getString(R.string.text_lamp_ring_wave)+"',2,'"+colors.toString()+"',0)");
		colors = new JSONArray();
		colors.put(MultiColorPickerView.amplifyColor(-789339));
		colors.put(MultiColorPickerView.amplifyColor(-16776208));
		colors.put(MultiColorPickerView.amplifyColor(-7410442));
		colors.put(MultiColorPickerView.amplifyColor(-2402829));
		colors.put(MultiColorPickerView.amplifyColor(-1038890));
		// jumpCount 3 here and in the next two presets; trailingLength falls back to 10.
		db.execSQL("insert into "+LAMP_RING_TABLE+"(name,type,colors,direction,jumpCount) " +
				"values('"+context.getResources().getString(R.string.text_lamp_ring_tropics)+"',2,'"+colors.toString()+"',0,3)");
		colors = new JSONArray();
		colors.put(MultiColorPickerView.amplifyColor(-262150));
		colors.put(MultiColorPickerView.amplifyColor(-1839875));
		colors.put(MultiColorPickerView.amplifyColor(-12775227));
		colors.put(MultiColorPickerView.amplifyColor(-1619676));
		db.execSQL("insert into "+LAMP_RING_TABLE+"(name,type,colors,direction,jumpCount) " +
				"values('"+ context.getResources().getString(R.string.text_lamp_ring_patriot) +"',2,'"+colors.toString()+"',0,3)");
		colors = new JSONArray();
		colors.put(Color.RED);
		db.execSQL("insert into "+LAMP_RING_TABLE+"(name,type,colors,direction,jumpCount) " +
				"values('"+ context.getResources().getString(R.string.text_lamp_ring_boomerang) +"',1,'"+colors.toString()+"',0,3)");
	}

	/**
	 * Runs in one transaction, so the table is left either unchanged or fully reseeded with the
	 * five presets.
	 */
	public void resetTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.execSQL(String.format("drop table if exists %s", LAMP_RING_TABLE));
		db.execSQL(createTableSql);
		insertDefaultRings(db);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
