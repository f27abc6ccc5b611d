/*
 * Returns a text field's content as a trimmed string that is never null, so callers can test and
 * compare input without null checks.
 */
package us.zoom.androidlib.utils;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads what the user typed into a text field.
 */
public final class ViewTextUtils {

    private ViewTextUtils() {
    }

    /** The field's text without leading and trailing blanks; "" for a missing field or text. */
    @NonNull
    public static String getText(@Nullable TextView view) {
        if (view == null || view.getText() == null) {
            return "";
        }
        // Example: "  42 " gives "42".
        return view.getText().toString().trim();
    }
}
