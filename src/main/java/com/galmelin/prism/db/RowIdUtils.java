/*
 * Returns SQLite's last_insert_rowid() for db's connection as an int, taken from the first row of
 * a select over table, or -1 when that table has no rows.
 */
package com.galmelin.prism.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RowIdUtils {
    public static int queryLastInsertId(SQLiteDatabase db, String table) {
        final String ROWID = "last_insert_rowid()";
        String sql = "select " + ROWID +" from "+table;
        Cursor cursor = db.rawQuery(sql, null);
        int ret = -1;
        if (cursor.moveToFirst()) {
            ret = cursor.getInt(0);
        }
        cursor.close();
        return ret;
    }
}
