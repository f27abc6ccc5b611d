/*
 * Offers one lazily created instance through which callers open and close databases, run
 * statements and read query rows. Every database call is handed to the shared
 * GDSQLiteDataBaseHelper. The three column readers read the Android Cursor directly on the calling
 * thread instead, and turn a null cursor, an empty result, an out-of-range column or any thrown
 * exception into 0 or null rather than an error.
 */
package com.belrozo.videobox.database;

import android.database.Cursor;

import java.util.List;

import android.util.Log;

public final class  DBCallBackUI {
    private static final String TAG = DBCallBackUI.class.getSimpleName();

    private static DBCallBackUI instance;

    private DBCallBackUI() {

    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public static synchronized DBCallBackUI getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new DBCallBackUI();
            return instance;
        }
    }

    /**
     * The helper's path is logged, so db must not be null; returns true only when this call drops
     * the file's use count to zero and the helper is closed.
     */
    public boolean closeDataBase(GDSQLiteOpenHelper db, String key) {
        Log.i(TAG,"closeDataBase "+key+" and db is "+db.getPath());
        return GDSQLiteDataBaseHelper.getInstance().closeDataBase(db, key);
    }

    public void initialize() {
        natvieInit();
    }

    public GDSQLiteOpenHelper openDataBase(String stringPath) {
        Log.e(TAG, "openDataBase " + stringPath);
        return GDSQLiteDataBaseHelper.getInstance().openDataBase(stringPath);
    }

    /**
     * Passes a null list, so the statement runs with no bound parameters.
     */
    public GDCursor sqlite3_prepare_v2(GDSQLiteOpenHelper db, String sql) {
        return GDSQLiteDataBaseHelper.getInstance().sqlite3_prepare_v2(db, sql, null);
    }

    public GDCursor sqlite3_prepare_v2_bind(GDSQLiteOpenHelper db, String sql, List<ParamItem> list) {
        return GDSQLiteDataBaseHelper.getInstance().sqlite3_prepare_v2(db, sql, list);
    }

    public GDCursor sqlite3_exec_blob(GDSQLiteOpenHelper db, String sql, byte[] value) {
        return GDSQLiteDataBaseHelper.getInstance().sqlite3_exec_blob(db, sql,  value);
    }

    public GDCursor sqlite3_exec_blob2(GDSQLiteOpenHelper db, String sql, String[] value) {
        return GDSQLiteDataBaseHelper.getInstance().sqlite3_exec_blob2(db, sql,  value);
    }

    /**
     * Returns 100 when the cursor moved to a row, 101 at the end, or 1 if the move did not finish
     * within the helper's wait.
     */
    public int sqlite3_step(Cursor cursor, String key) {
        return GDSQLiteDataBaseHelper.getInstance().sqlite3_step(cursor, key);
    }

    public int sqlite3_column_count(Cursor cursor, String key) {
        return GDSQLiteDataBaseHelper.getInstance().sqlite3_column_count(cursor, key);
    }

    public int sqlite3_column_int(Cursor cursor, int value) {
        if (cursor == null) {
            return 0;
        }
        try {
            int totalColumn = cursor.getColumnCount();

            // A column index equal to or above the count gives 0 before the cursor is read: index
            // 3 on a three-column row returns 0. Anything getInt throws falls to the catch, which
            // also returns 0, so a stored 0 and a failed read look the same.
            if (cursor.getCount() == 0 || value >= totalColumn || totalColumn == 0) {
                return 0;
            }
            return cursor.getInt(value);
        }catch(Exception e)
        {
            return 0;
        }
    }


    public long sqlite3_column_int64(Cursor cursor, int value) {
        if (cursor == null) {
            return 0;
        }
        try {
            int totalColumn = cursor.getColumnCount();

            // Same guards as the int reader, but getLong keeps values beyond the int range.
            if (cursor.getCount() == 0 || value >= totalColumn || totalColumn == 0) {
                return 0;
            }
            return cursor.getLong(value);
        }catch(Exception e)
        {
            return 0;
        }
    }

    public String sqlite3_column_text(Cursor cursor, int value) {
        if (cursor == null) {
            return null;
        }
        try {
            int totalColumn = cursor.getColumnCount();
            // Mirrors the numeric guards with null as the fallback, so a null can mean a NULL
            // value, a bad column or an error.
            if (value < totalColumn && totalColumn != 0 && (cursor.getCount() != 0)) {
                String content = cursor.getString(value);
                return content;
            } else {
                return null;

            }
        }catch(Exception e)
        {

        }
        return null;
    }

    /**
     * Native methods
     * */
    private native void natvieInit();
}
