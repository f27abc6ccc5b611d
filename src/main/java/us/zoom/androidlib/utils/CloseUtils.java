/*
 * Closes any number of Closeables in argument order and swallows IOException, so cleanup code
 * needs no try block of its own.
 */
package us.zoom.androidlib.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams where a failure to close is not worth reporting.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    /** Closes each non-null closeable; an IOException from one does not stop the others. */
    public static void closeQuietly(Closeable... closeables) {
        // An explicit null array, as from closeQuietly((Closeable[]) null), is ignored.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                // Only IOException is caught; any other exception propagates and leaves the later
                // closeables unclosed.
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the stream is unusable either way
            }
        }
    }
}
