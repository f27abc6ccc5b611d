/*
 * Turns a URI into a filesystem path. File URIs and URIs without a scheme give their own path; any
 * other URI is passed to its content provider, which is asked for the media data column.
 */
package us.zoom.androidlib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

/**
 * File paths behind URIs.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The file path of a file URI, or the path a content provider reports for it (its data
     * column); null when it has none.
     */
    @Nullable
    public static String getPath(@Nullable Context context, @Nullable Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // Uri.parse of a bare path such as "/sdcard/a.jpg" has no scheme, so it is taken as a file
        // path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor on every exit; only the first row is read, and a
        // null column value comes back as null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // the provider has no data column
        }
        return null;
    }
}
