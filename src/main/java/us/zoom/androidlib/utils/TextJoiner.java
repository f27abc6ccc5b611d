/*
 * Concatenates any values through one private helper, appendTo, which appends each part to a
 * StringBuilder in order. The public methods differ only in whose builder is used and whether the
 * builder or its text is returned, and logConcat passes the joined text to GTLog.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.NonNull;

import com.solmetro.gt.ndkproxy.util.GTLog;

/**
 * Joins parts into one string, for labels and log lines. Each part is appended as
 * {@link StringBuilder#append(Object)} would (so null gives "null").
 */
public final class TextJoiner {

    private TextJoiner() {
    }

    /** A builder that already holds the given parts, for callers that keep appending. */
    @NonNull
    public static StringBuilder builder(Object... parts) {
        return appendTo(new StringBuilder(), parts);
    }

    /** All parts joined, in order, with nothing between them. */
    @NonNull
    public static String concat(Object... parts) {
        // Example: concat("id=", 7, null) gives "id=7null".
        return builder(parts).toString();
    }

    /** Appends the parts to the builder and returns the builder's whole text. */
    @NonNull
    public static String appendAll(@NonNull StringBuilder builder, Object... parts) {
        // Text already in the builder stays in front of the new parts and is part of the returned
        // string.
        return appendTo(builder, parts).toString();
    }

    /** Logs the three parts joined as one message at the given GT log level. */
    public static void logConcat(Object first, Object second, Object third, int level, String tag) {
        GTLog.DBGPRINTF(level, tag, concat(first, second, third));
    }

    @NonNull
    private static StringBuilder appendTo(@NonNull StringBuilder builder, Object... parts) {
        // A null array, as from concat((Object[]) null), appends nothing and gives "".
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder;
    }
}
