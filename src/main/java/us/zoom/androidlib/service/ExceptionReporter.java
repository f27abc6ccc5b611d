package us.zoom.androidlib.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Takes reports of errors that were caught and survived (a crash reporter, a log uploader).
 */
public interface ExceptionReporter {
    /** thread is where the error was seen; extra is any detail the reporter may attach. */
    void report(@NonNull Thread thread, @NonNull Throwable error, @Nullable Object extra);
}
