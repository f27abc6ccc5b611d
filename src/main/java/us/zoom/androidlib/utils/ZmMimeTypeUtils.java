/*
 * Maps between file names, extensions and MIME types with the platform MimeTypeMap, hands files to
 * the media scanner, and checks whether an app-store page or an open-URL service can be reached.
 * getFileExtension yields the dotted lower-case form, which isVideoFile strips of its dot before
 * the MIME lookup.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceType;
import com.solmetro.gd.error.GDNotAuthorizedError;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

/**
 * File extensions and MIME types, the media scanner, and whether the app store can be opened.
 */
public final class ZmMimeTypeUtils {

    private ZmMimeTypeUtils() {
    }

    /**
     * The extension of the file name with its dot, in lower case (".png" for "a/Photo.PNG");
     * null when the name has no extension.
     */
    @Nullable
    public static String getFileExtension(@Nullable String fileName) {
        if (fileName == null) {
            return null;
        }
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        // The dot must come after the last slash and must not end the name: "dir.v2/file" (dot 3,
        // slash 6) and "name." give null, while ".nomedia" gives ".nomedia".
        if (dot < 0 || dot < slash || dot == fileName.length() - 1) {
            return null;
        }
        // Locale.US keeps lower-casing independent of the device language, for example of the
        // Turkish dotted I.
        return fileName.substring(dot).toLowerCase(Locale.US);
    }

    /** The usual extension (without dot) for the MIME type, or null when none is known. */
    @Nullable
    public static String getExtensionFromMimeType(@Nullable String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // The result has no leading dot, unlike getFileExtension.
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /** True when the file's extension maps to a video/* MIME type. */
    public static boolean isVideoFile(@Nullable String path) {
        String ext = getFileExtension(path);
        if (ext == null) {
            return false;
        }
        // MimeTypeMap expects the extension without its dot, so substring(1) drops it: ".mp4" is
        // looked up as "mp4".
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
        return mime != null && mime.startsWith("video/");
    }

    /** Asks the media scanner to index the file so galleries show it. */
    public static void scanMediaFile(@NonNull Context context, @Nullable File file, @Nullable String mimeType) {
        if (file == null) {
            return;
        }
        // The application context keeps the scanner connection from holding on to an activity;
        // with a null MIME type the scanner infers the type from the extension, and no completion
        // callback is given.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] {file.getAbsolutePath()},
                mimeType == null ? null : new String[] {mimeType}, null);
    }

    /** True when an app store on the device can open this app's page. */
    public static boolean canRateApp(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // resolveActivity returns null when no installed app handles the market scheme.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Whether another app of the secure container serves the open-URL service, so that a link can
     * be opened through it; false while the container is not authorized.
     */
    public static boolean canOpenUrlViaGoodService(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        try {
            Vector<GDServiceProvider> providers = GDAndroid.getInstance().getServiceProvidersFor(
                    "com.solmetro.gdservice.open-url.http", "1.0.0.0",
                    GDServiceType.GD_SERVICE_TYPE_APPLICATION);
            // An empty provider list also means no such service.
            return providers != null && !providers.isEmpty();
        } catch (GDNotAuthorizedError e) {
            return false;
        }
    }
}
