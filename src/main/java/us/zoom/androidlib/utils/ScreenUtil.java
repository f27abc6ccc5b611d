/*
 * Answers three device questions from system state: the screen-size class from the system
 * configuration, a PC hardware feature looked up through the application instance, and whether the
 * media projection service is present.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

/**
 * What the screen can do: its size class, desktop mode, sharing the screen.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** A large or extra-large screen (by the system's screen-size class). */
    public static boolean isLargeScreen() {
        // The mask keeps only the size bits, and the size classes rise from small to xlarge, so >=
        // LARGE takes both large and xlarge while an undefined size (0) gives false; the system
        // resources are read, so an activity's own configuration plays no part.
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** True when the device runs as a desktop (a PC-type device or desktop window mode). */
    public static boolean isInDesktopMode() {
        // The application instance may not exist yet; the answer is then false.
        Context context = VideoBoxApplication.getInstance();
        return context != null && context.getPackageManager().hasSystemFeature("android.hardware.type.pc");
    }

    /** Screen sharing needs the media projection service (Android 5 and later). */
    public static boolean canShareScreen(@Nullable Context context) {
        // The version test comes first because MEDIA_PROJECTION_SERVICE exists only from Lollipop
        // on.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        return context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) != null;
    }
}
