// Stand-in for the secure-container SDK runtime's secure SQLite open helper: opens a database
// file of the secure container (see com.solmetro.gd.file.File) through Android's SQLite.
package com.solmetro.gd.database.sqlite;

import android.content.Context;

import com.solmetro.gd.file.File;

/**
 * Delegates to an Android helper opened on the container path; wrap() keeps one wrapper per
 * underlying database, so onCreate, onUpgrade and getWritableDatabase share it until close()
 * clears it.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase wrapped;
    private android.database.sqlite.SQLiteDatabase opened;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version, DatabaseErrorHandler errorHandler) {
        String path = name == null ? null : new File(name).getAbsolutePath();
        helper = new android.database.sqlite.SQLiteOpenHelper(context, path, factory, version,
                errorHandler) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion,
                                  int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }

    public synchronized void close() {
        helper.close();
        wrapped = null;
        opened = null;
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (opened != db) {
            opened = db;
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }
}
