/*
 * Queries MediaStore for music files and builds Song objects from them. It also offers lookups
 * that match songs by file path and a mm:ss formatter for durations.
 */
package com.galmelin.prism.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's music library and looks songs up by path.
 */
public class SongUtils {

    public static List<Song> loadSongs(Context context) {
        List<Song> songs = new ArrayList<Song>();
        // A null projection returns every column. Only rows with IS_MUSIC non-zero are kept,
        // sorted by title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE);
        // A missing cursor gives an empty list, so callers never receive null.
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            Song song = new Song();
            // Each column index is looked up by its MediaStore name on every row.
            song.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            song.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            song.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            song.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
            // DATA holds the file path that indexOfSong and findSongByUrl compare.
            song.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
            songs.add(song);
        }
        cursor.close();
        return songs;
    }

    /** Milliseconds as mm:ss. */
    public static String formatTime(long millis) {
        // Integer division drops leftover milliseconds, so 1999 gives 00:01.
        long seconds = millis / 1000;
        // 125000 ms is 125 s, shown as 02:05. Minutes are not capped at 59, so 3725000 ms gives
        // 62:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Index of the song with the same path, -1 if absent. */
    public static int indexOfSong(List list, Song song) {
        // A null song stops the loop before it starts, giving -1. list must be non-null and hold
        // only Songs with paths.
        for (int i = 0; song != null && i < list.size(); i++) {
            // The first match wins, so with duplicate paths the lower index is returned.
            if (((Song) list.get(i)).getPath().equals(song.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /** The song with this path, null if absent or if there is no list. */
    public static Song findSongByUrl(List list, String path) {
        // A null list gives null. A null path never equals a stored path, so it also gives null.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (((Song) list.get(i)).getPath().equals(path)) {
                return (Song) list.get(i);
            }
        }
        return null;
    }
}
