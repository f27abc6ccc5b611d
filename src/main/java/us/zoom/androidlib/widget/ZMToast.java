package us.zoom.androidlib.widget;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/** Short notices shown as toasts. */
public final class ZMToast {
    private ZMToast() {
    }

    public static void show(@Nullable Context context, @StringRes int messageId, int duration) {
        if (context == null) {
            return;
        }
        show(context, context.getString(messageId), duration);
    }

    public static void show(@Nullable Context context, @Nullable CharSequence message,
            int duration) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    /** A toast at the given gravity (Gravity.CENTER and the like). */
    public static void show(@Nullable Context context, @Nullable CharSequence message,
            int duration, int gravity) {
        if (context == null || message == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
