/*
 * Stand-in for the phone's media library, the MediaStore provider (authority "media"): it answers
 * the audio query with the songs a run has put in with add(), as rows of the MediaStore audio
 * columns. Phone registers it and puts in three songs.
 */
package com.galmelin.prism.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaLibrary extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.IS_MUSIC};
    private final List<Object[]> songs = new ArrayList<>();

    /** A song file on the phone, 180 s long as every media file here. */
    public void add(int id, String title, String artist, String path) {
        songs.add(new Object[] {id, title, artist, 180000, path, 1});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        List<Object[]> rows = new ArrayList<>(songs);
        rows.sort((a, b) -> ((String) a[1]).compareTo((String) b[1]));
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
