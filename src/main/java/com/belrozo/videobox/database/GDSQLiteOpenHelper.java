/*
 * Wraps the imported SQLiteOpenHelper for GDSQLiteDataBaseHelper, which shares one instance per
 * file name. Its constructor counts the first use, records the name as path and turns on
 * write-ahead logging. The database helper adds uses when reopening and decrements the counter
 * returned by getUsed when closing. onCreate and onUpgrade are empty, so no schema is created or
 * migrated here.
 */
package com.belrozo.videobox.database;

import android.content.Context;

import com.solmetro.gd.database.sqlite.DatabaseErrorHandler;
import com.solmetro.gd.database.sqlite.SQLiteDatabase;
import com.solmetro.gd.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class GDSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Starts at 0 and reaches 1 in the constructor; setUsed swaps in a different counter.
     */
    private AtomicInteger used = new AtomicInteger();
    private String path;
    /**
     * 0 by default; openDataBase sets SQLITE_CANTOPEN (14) when the file is missing.
     */
    private int result = 0;
    private String sql;

    public String getPath() {
        return path;
    }

    public void increaseAomatic() {
        used.incrementAndGet();
    }

    public AtomicInteger getUsed() {
        return used;
    }

    public void setUsed(AtomicInteger used) {
        this.used = used;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public GDSQLiteOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }


    public GDSQLiteOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version,
                              DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version,errorHandler);
        used.incrementAndGet();
        path = name;
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }
}
