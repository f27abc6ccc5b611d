// Stand-in for the secure-container SDK runtime's secure-storage self test: start() writes,
// reads back and removes a probe in the secure container's file store (com.solmetro.gd.file) and
// in its SQLite store, and records whether each round trip held.
package com.solmetro.gd.integrity;

import android.database.Cursor;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.database.sqlite.SQLiteDatabase;
import com.solmetro.gd.database.sqlite.SQLiteOpenHelper;
import com.solmetro.gd.database.sqlite.SQLiteStatement;
import com.solmetro.gd.file.File;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

public class IntegritySelfTest {

    private volatile boolean fileStorageOk;
    private volatile boolean databaseOk;

    public void start() {
        byte[] probe = UUID.randomUUID().toString().getBytes();
        fileStorageOk = fileRoundTrip(probe);
        databaseOk = databaseRoundTrip(new String(probe));
    }

    public void stop() {
    }

    public boolean fileStorageTestPassed() {
        return fileStorageOk;
    }

    public boolean databaseTestPassed() {
        return databaseOk;
    }

    private static boolean fileRoundTrip(byte[] probe) {
        if (GDAndroid.getInstance().getContainerRoot() == null) {
            return false;
        }
        File file = new File("integrity_probe.bin");
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(probe);
            }
            byte[] back = new byte[probe.length];
            int read;
            try (InputStream in = new com.solmetro.gd.file.FileInputStream(file)) {
                read = in.read(back);
            }
            return read == probe.length && Arrays.equals(probe, back);
        } catch (Exception e) {
            return false;
        } finally {
            file.delete();
        }
    }

    private static boolean databaseRoundTrip(String probe) {
        if (GDAndroid.getInstance().getContainerRoot() == null) {
            return false;
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(GDAndroid.getInstance().getApplicationContext(),
                "integrity_probe.db", null, 1, null) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE probe (value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("DELETE FROM probe");
            SQLiteStatement insert = db.compileStatement("INSERT INTO probe (value) VALUES (?)");
            insert.bindString(1, probe);
            insert.execute();
            try (Cursor cursor = db.rawQuery("SELECT value FROM probe", null)) {
                return cursor.moveToFirst() && probe.equals(cursor.getString(0));
            }
        } catch (Exception e) {
            return false;
        } finally {
            helper.close();
        }
    }
}
