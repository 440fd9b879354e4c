/*
 * Manages song groups in music_list.db. The music_group table lists each group by _id and name,
 * and each group's songs live in their own table, named group followed by that id. addMusicGroup
 * inserts the group row and then creates its song table, loadMusicGroups reads the groups first
 * and then each group's table, and deleteMusicGroup removes both. Duplicate songs are detected by
 * path. The selected group index is held only in memory.
 */
package com.galmelin.prism.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galmelin.prism.music.MusicGroup;
import com.galmelin.prism.utils.Song;

import java.util.ArrayList;

public class MusicDbUtils {
	/**
	 * Kept in memory only and never written to the database, so it starts at 0 when the class
	 * loads.
	 */
	private static int selectedGroupIndex;

	/**
	 * 添加歌曲组合
	 * @param context
	 * @param groupName
	 */
	public static int addMusicGroup(Context context, String groupName) {
		SQLiteDatabase db = MusicListDbHelper.getInstance(context).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("name", groupName);
		db.insert(MusicListDbHelper.MUSIC_GROUP, null, cv);
		// The new id is taken as the _id of the last row returned by the unordered query, not from
		// the insert's result; it stays -1 if the query returns nothing.
		Cursor cursor = db.query(MusicListDbHelper.MUSIC_GROUP, null, null,null, null, null, null);
		int id = -1;
		if (cursor.moveToLast()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		// The new song table has the five columns that addSongs writes and loadMusicGroups reads;
		// group1, created by MusicListDbHelper, has two more.
		String createGroupSql = String.format("create table if not exists %s" +
				"(_id integer," +
				"title varchar(64) not null," +
				"artist varchar(64) not null," +
				"duration integer not null," +
				"path varchar(1024) not null)",
				"group"+id);
		db.execSQL(createGroupSql);

		db.close();
		Log.d("MusicDBUtils", "addMusicGroup id:" + id);
		return id;
	}

	/**
	 * 加载音乐组合
	 * @param context
	 */
	public static ArrayList loadMusicGroups(Context context) {
		SQLiteDatabase db = MusicListDbHelper.getInstance(context).getReadableDatabase();
		ArrayList groupList = new ArrayList();
		// First pass: collect every group and close the cursor before querying each group's own
		// table.
		Cursor cursor = db.query(MusicListDbHelper.MUSIC_GROUP, null, null,null, null, null, null);
		while (cursor.moveToNext()) {
			MusicGroup musicGroup = new MusicGroup();
			musicGroup.id = cursor.getInt(cursor.getColumnIndex("_id"));
			musicGroup.name = cursor.getString(cursor.getColumnIndex("name"));
			groupList.add(musicGroup);
		}
		cursor.close();
		// Second pass: each group's songs are read from its table and attached as items; an empty
		// table gives an empty list.
		for(int groupItem=0;groupItem<groupList.size();++groupItem) {
			MusicGroup tempMusicGroup = (MusicGroup)groupList.get(groupItem);
			ArrayList musicList = new ArrayList();
			cursor = db.query("group"+tempMusicGroup.id, null, null,null, null, null, null, null);
			while (cursor.moveToNext()) {
				Song song = new Song();
				song.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				song.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				song.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
				song.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				song.setPath(cursor.getString(cursor.getColumnIndex("path")));
				musicList.add(song);
			}
			tempMusicGroup.items = musicList;
			cursor.close();
		}
		db.close();
		return groupList;
	}

	public static int getSelectedGroupIndex() {
		return selectedGroupIndex;
	}

	public static void setSelectedGroupIndex(int groupIndex) {
		selectedGroupIndex = groupIndex;
	}

	/**
	 * 删除音乐组合
	 * @param context
	 */
	public static void deleteMusicGroup(Context context, int groupId) {
		String[] idArray={ String.valueOf(groupId) };
		SQLiteDatabase db = MusicListDbHelper.getInstance(context).getWritableDatabase();
		// The group row is deleted before its table is dropped, both on the same handle.
		db.delete(MusicListDbHelper.MUSIC_GROUP, "_id=?", idArray);
		String dropGroupSql = String.format("drop table if exists %s", "group"+groupId);
		db.execSQL(dropGroupSql);
		db.close();
	}
	
	/**
	 * 删除音乐组合中的歌曲
	 * @param context
	 */
	public static void deleteSong(Context context, int groupId, Song song) {
		SQLiteDatabase db = MusicListDbHelper.getInstance(context).getWritableDatabase();
		String[] idArray={ String.valueOf(song.getId()) };
		// _id here is the caller's song id and not a key, so every row in the group carrying that
		// id is removed.
		db.delete("group"+groupId, "_id=?", idArray);
		db.close();
	}

	/**
	 * 添加歌曲组合中的歌曲
	 * @param context
	 */
	public static void addSongs(Context context, int groupId, ArrayList songs) {
		// A song is inserted only if no row in the group already has its path. This skips songs
		// added earlier and also repeats within songs itself, because containsSong shares this
		// handle and sees rows inserted earlier in the loop.
		SQLiteDatabase db = MusicListDbHelper.getInstance(context).getWritableDatabase();
		Song song;
		for (int i = 0; i < songs.size(); ++i) {
			song = (Song) songs.get(i);
			if(!containsSong(db, groupId, song)) {
				ContentValues cv = new ContentValues();
				// The song's own id is stored as _id, which deleteSong later matches on.
				cv.put("_id", (long) song.getId());
				cv.put("title", song.getTitle());
				cv.put("artist", song.getArtist());
				cv.put("duration", (long) song.getDuration());
				cv.put("path", song.getPath());
				db.insert("group"+groupId, null, cv);
			} else {
				Log.d("MusicDBUtils", "song:" + song.getTitle() + " is already in this group!");
			}
		}
		db.close();
	}
	
	/**
	 * Uses the caller's open handle and leaves it open; only its cursor is closed.
	 */
	private static boolean containsSong(SQLiteDatabase db, int groupId, Song song) {
		boolean hasRecord = false;
		String[] pathArray={ song.getPath() };
		Cursor cursor = db.query("group"+groupId, null, "path=?", pathArray, null, null,null);
		if(cursor.moveToFirst()){	//有记录
			hasRecord = true;
		}
		cursor.close();// 关闭查询到的游标
		return hasRecord;
	}

	public static void resetTable(Context context) {
		MusicListDbHelper.getInstance(context).resetTable();
	}
}
