/*
 * Reports each key at most once through the ExceptionReporter found in ServiceRegistry. Reported
 * keys are kept in a static set shared by all callers for the life of the process.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;

import us.zoom.androidlib.service.ExceptionReporter;
import us.zoom.androidlib.service.ServiceRegistry;

/**
 * Tool that mainly used for reporting errors
 */
public class WrongThreadReporter {
    /**
     * Holds the keys already reported; entries are only ever added.
     */
    private static final HashSet<String> reportedKeys = new HashSet<>();

    public static final String WRONG_THREAD_KEY = "videorenderer.glrun.called.on.wrong.thread";

    private static final boolean isEnabled() {
        return true;
    }

    public static void logWarning(@NonNull String message) {
    }

    /** A warning that carries the exception describing it. */
    public static void logWarning(@NonNull Throwable e) {
        logWarning(String.valueOf(e.getMessage()));
    }

    public static void logDebug(@NonNull String message) {
    }

    public static void onThrowable(@NonNull Throwable e) {
    }

    public static void onRuntimeError(@NonNull RuntimeException e) {
    }

    public static void reportWrongThreadOnce(@NonNull String key, @Nullable String message) {
        if (isReported(key)) {
            return;
        }
        
        // Looked up on every call. When no reporter is registered, the method returns without
        // recording the key, so a later call can still report it.
        ExceptionReporter callback = ServiceRegistry.getInstance().getService(ExceptionReporter.class);
        if (callback == null) {
            return;
        }
        // Passes the current thread and a new RuntimeException wrapping the message; the third
        // argument is null.
        callback.report(Thread.currentThread(), new RuntimeException(message), null);
        // Recorded only after report returns, so if report throws, the key stays unreported.
        reportedKeys.add(key);
    }

    public static boolean isReported(@NonNull String key) {
        return reportedKeys.contains(key);
    }
}
