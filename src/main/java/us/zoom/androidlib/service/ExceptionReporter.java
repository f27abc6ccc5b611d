package us.zoom.androidlib.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Takes the app's error reports (a crash-report service registers one in ServiceRegistry). */
public interface ExceptionReporter {
    void report(@NonNull Thread thread, @NonNull Throwable throwable, @Nullable String description);
}
