/*
 * Changes the status bar of one activity's window and reads the platform's status bar height
 * dimension; each call stands alone and nothing is stored.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Status bar colour and height.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Paints the status bar with the colour resource. With lightStatusBar true the bar's icons are
     * drawn dark, for a light colour.
     */
    public static void setStatusBarColor(@NonNull Activity activity, boolean lightStatusBar, @ColorRes int colorRes) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // The window paints a status bar colour only when the bar is not translucent and the
        // window draws the system bar backgrounds itself, so both flags change before the colour
        // is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decor = window.getDecorView();
        // Read, change one bit, write back, so the other system UI flags already on the decor view
        // keep their values.
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** The status bar height in pixels from the system dimension; 0 when it is not defined. */
    public static int getStatusBarHeight(@NonNull Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, which is where the 0
        // result comes from.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
