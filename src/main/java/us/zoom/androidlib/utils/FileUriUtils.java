/*
 * Bridges java.io files and content URIs. For content URIs, names and MIME types come from the
 * content provider; for other URIs they come from the path's extension. getFileInfo takes the
 * extension from the name first and from the MIME type when that fails. createMediaUri inserts an
 * empty media-store row chosen by the file's type, and copyFileToUri then writes the file's bytes
 * into it, so a file is saved to shared storage by calling them in that order. Failures come back
 * as null or false rather than as exceptions.
 */
package us.zoom.androidlib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.data.UriFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Files behind content URIs: names, types, gallery entries and copying a file into one.
 */
public final class FileUriUtils {

    private FileUriUtils() {
    }

    /** The MIME type for the file's extension, falling back to "application/octet-stream". */
    @NonNull
    private static String mimeOf(@NonNull File file) {
        String ext = ZmMimeTypeUtils.getFileExtension(file.getName());
        // substring(1) drops the extension's first character, the dot, before the MimeTypeMap
        // lookup; a missing or unknown extension gives the generic binary type.
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
        return mime == null ? "application/octet-stream" : mime;
    }

    /**
     * A new gallery entry for the file (images, videos or downloads by its type), to copy the
     * file's bytes into; null when the media store refuses it.
     */
    @Nullable
    public static Uri createMediaUri(@NonNull Context context, @NonNull File file) {
        String mime = mimeOf(file);
        Uri collection;
        // Example: "a.png" maps to image/png and goes to the images collection; "a.pdf" goes to
        // the generic files collection.
        if (mime.startsWith("image/")) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mime.startsWith("video/")) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            collection = MediaStore.Files.getContentUri("external");
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // Exceptions from the provider are turned into null, the same result as a refused insert.
        try {
            return context.getContentResolver().insert(collection, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Copies the file's bytes into the content URI; false when either side cannot be opened. */
    public static boolean copyFileToUri(@NonNull Context context, @Nullable File file, @Nullable Uri uri) {
        // A directory or a missing file is rejected before any stream is opened.
        if (file == null || uri == null || !file.isFile()) {
            return false;
        }
        // try-with-resources closes both streams even on failure; a null output stream is allowed
        // there and is simply not closed.
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop after the last 8 KB chunk.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The display name of a content URI, or the last path segment of other URIs. */
    @Nullable
    public static String getFileName(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Only DISPLAY_NAME is requested, so it is column 0; the try closes the cursor, and a
            // null cursor is allowed there.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
                // fall back to the path
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * The name and extension of the file at uri: the extension of the name, else the one the MIME
     * type maps to; null for no URI.
     */
    @Nullable
    public static UriFileInfo getFileInfo(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        String name = getFileName(context, uri);
        String extension = ZmMimeTypeUtils.getFileExtension(name);
        // Example: a name "report" has no extension, so a provider type of application/pdf
        // supplies the extension instead.
        if (extension == null || extension.isEmpty()) {
            extension = ZmMimeTypeUtils.getExtensionFromMimeType(getMimeType(context, uri));
        }
        return new UriFileInfo(extension);
    }

    /** The MIME type the provider reports, or the one the file extension maps to. */
    @Nullable
    public static String getMimeType(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // For content URIs the provider's answer is returned as is, possibly null, with no
            // fallback to the extension.
            return context.getContentResolver().getType(uri);
        }
        String ext = ZmMimeTypeUtils.getFileExtension(uri.getPath());
        return ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
    }

    /** True for an extension (with or without dot) of an image, video or audio type. */
    public static boolean isMediaExtension(@Nullable String extension) {
        if (extension == null || extension.isEmpty()) {
            return false;
        }
        // Both ".JPG" and "jpg" work: the dot is stripped and the text lowercased to match
        // MimeTypeMap's keys. ".JPG" gives image/jpeg and so true; ".pdf" gives application/pdf
        // and so false.
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        return mime != null && (mime.startsWith("image/") || mime.startsWith("video/") || mime.startsWith("audio/"));
    }
}
