/*
 * Decides whether ringer control is available, with the application instance as the context.
 */
package us.zoom.androidlib.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.belrozo.videobox.VideoBoxApplication;

/**
 * Phone-call related checks.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * True when the app may change the ringer mode around a phone call: from Android 6 that needs
     * the user's Do-Not-Disturb access grant.
     */
    public static boolean isRingerControlNeeded() {
        Context context = VideoBoxApplication.getInstance();
        // Without the application instance the answer is false.
        if (context == null) {
            return false;
        }
        // Below Android 6 there is no access grant, so the answer is always true; from Android 6
        // on, the user must have granted notification policy access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.isNotificationPolicyAccessGranted();
    }
}
