/*
 * Small string helpers that take null as an input to handle rather than an error: emptiness
 * checks, a display fallback, comparison, truncation, meeting-number grouping and span lookup.
 */
package us.zoom.androidlib.utils;

import android.text.Editable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null and for "". */
    public static boolean isEmptyOrNull(@Nullable CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True for null, "" and text made only of blanks. */
    public static boolean isEmptyOrSpace(@Nullable String text) {
        // trim removes every character up to U+0020 at both ends, so tabs and line breaks count as
        // blanks too.
        return text == null || text.trim().length() == 0;
    }

    /** The text, or "" for null. */
    @NonNull
    public static String safeString(@Nullable String text) {
        return text == null ? "" : text;
    }

    /** Same characters in the same order; two nulls are the same, a null and "" are not. */
    public static boolean isSameString(@Nullable CharSequence a, @Nullable CharSequence b) {
        // Compares content, not type: a String and a StringBuilder holding the same characters are
        // equal.
        return TextUtils.equals(a, b);
    }

    /** The first maxLength characters of the text, or the text itself when it is not longer. */
    @Nullable
    public static String truncate(@Nullable String text, int maxLength) {
        // A negative maxLength also returns the text untouched; for ("meeting", 4) the result is
        // "meet".
        if (text == null || maxLength < 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    /**
     * A meeting number grouped for reading: 9 digits as 3-3-3, 10 as 3-3-4, 11 as 3-4-4; other
     * lengths are returned as they are. Groups are joined with a space.
     */
    @NonNull
    public static String formatConfNumber(long number) {
        // Example: 1234567890 has 10 digits, so first is 3 and second is 3, giving "123 456 7890";
        // the last group takes whatever digits remain.
        String digits = String.valueOf(number);
        int len = digits.length();
        int first;
        int second;
        if (len == 9 || len == 10) {
            first = 3;
            second = 3;
        } else if (len == 11) {
            first = 3;
            second = 4;
        } else {
            return digits;
        }
        return digits.substring(0, first) + " " + digits.substring(first, first + second) + " "
                + digits.substring(first + second);
    }

    /** All spans of the given type over the whole text; an empty array for null text. */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> T[] getSpans(@Nullable Editable text, @NonNull Class<T> type) {
        if (text == null) {
            // A generic array cannot be made with new T[0], so reflection builds an empty array of
            // the requested element type.
            return (T[]) java.lang.reflect.Array.newInstance(type, 0);
        }
        return text.getSpans(0, text.length(), type);
    }
}
