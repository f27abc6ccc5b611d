/*
 * Copies text to the system clipboard as a single plain-text clip and reports whether the copy was
 * made.
 */
package us.zoom.androidlib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Puts text on the system clipboard.
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    /** Copies the text as plain text; false without a context or clipboard. */
    public static boolean copyText(@Nullable Context context, @Nullable CharSequence text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The clip has a null label, and setting it replaces whatever was on the clipboard before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
