/*
 * Owns music_list.db. It holds the music_group table, which lists song groups, plus one song table
 * per group, named group followed by the group's _id. onCreate seeds a Default group, whose
 * first-row id of 1 matches the fixed song table group1. resetTable drops every group's table and
 * rebuilds that starting state in one transaction. The schema version is 1 and onUpgrade is empty.
 */
package com.galmelin.prism.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicListDbHelper extends SQLiteOpenHelper {
	private static MusicListDbHelper instance = null;
	public static final String MUSIC_GROUP = "music_group";
	private static final String createMusicGroupSql = String.format("create table if not exists %s" +
			"(_id integer primary key autoincrement," +
			"name varchar(64) not null)",
			MUSIC_GROUP);
	/**
	 * The table name is fixed to group1 to match the _id of 1 that the Default row gets as the
	 * first insert into a fresh music_group.
	 */
	private static final String createGroupSql = String.format("create table if not exists %s" +
			"(_id integer," +/**歌曲ID*/
			"title varchar(64) not null," +/**标题*/
			"artist varchar(64) not null," +/**演唱者*/
			"duration integer not null," +/**播放时长*/
			"path varchar(1024) not null," +/**路径*/
			"displayName varchar(128)," +/**手机上显示的歌曲名*/
			"dataAdded varchar(64))",/**添加时间*/
			"group1");

	/**
	 * Synchronized lazy singleton; the helper is built from the first caller's context only.
	 */
	public static synchronized MusicListDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MusicListDbHelper(context);
		}
		return instance;
	}

	public MusicListDbHelper(Context context) {
		super(context, "music_list.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The Default row is inserted right after music_group is created, so it takes _id 1, the
		// id that group1 belongs to.
		db.execSQL(createMusicGroupSql);
		db.execSQL("insert into "+MUSIC_GROUP+"(name) values('Default')");
		db.execSQL(createGroupSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void resetTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		// Every group's song table goes too, since new groups get their ids, and table names, again.
		Cursor cursor = db.query(MUSIC_GROUP, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			db.execSQL(String.format("drop table if exists %s", "group" + cursor.getInt(cursor.getColumnIndex("_id"))));
		}
		cursor.close();
		db.execSQL(String.format("drop table if exists %s", MUSIC_GROUP));
		// group1 is recreated along with music_group so the Default row has an empty song table.
		db.execSQL(String.format("drop table if exists %s", "group1"));
		// Here group1 is created before the Default insert, the reverse of onCreate, but Default
		// is still the first row and gets _id 1.
		db.execSQL(createMusicGroupSql);
		db.execSQL(createGroupSql);
		db.execSQL("insert into "+MUSIC_GROUP+"(name) values('Default')");
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
