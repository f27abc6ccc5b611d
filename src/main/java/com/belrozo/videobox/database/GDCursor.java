/*
 * Holds one statement's outcome: result code, message and any query cursor.
 */
package com.belrozo.videobox.database;

import android.database.Cursor;

public class GDCursor {
    public int result;

    public String message;

    public Cursor cursor;
}
