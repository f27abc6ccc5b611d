/*
 * Each call builds a new Toast; empty text or a missing context shows nothing.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Shows short messages as toasts; all calls are on the main thread.
 */
public final class ZMToast {

    private ZMToast() {
    }

    /** Shows the text for the duration (Toast.LENGTH_SHORT or LENGTH_LONG); nothing for empty text. */
    public static void show(@Nullable Context context, @Nullable CharSequence text, int duration) {
        // Delegates with gravity -1, the value that leaves the toast's place alone.
        show(context, text, duration, -1);
    }

    public static void show(@Nullable Context context, @StringRes int resId, int duration) {
        // Checked before getString, which needs a context.
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), duration);
    }

    /** As above, placed at the gravity (e.g. Gravity.CENTER); -1 keeps the default place. */
    public static void show(@Nullable Context context, @Nullable CharSequence text, int duration, int gravity) {
        // Null or zero-length text is dropped here, so every overload shows nothing for it.
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast toast = Toast.makeText(context, text, duration);
        if (gravity != -1) {
            // Offsets of 0, 0 put the toast exactly at the gravity's edge or centre.
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
