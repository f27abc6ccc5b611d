/*
 * Service whose lifetime marks the meeting side as running: creation reports the start to the
 * application, and destruction asks the application to stop the service if it still counts as
 * running. It never restarts itself and cannot be bound.
 */
package com.belrozo.videobox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * The conference service: while it runs, the meeting side of the app (the "conference process",
 * which shares the app's process here) counts as running.
 */
public class ConfService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // getNonNullInstance is used here, so the application instance must exist before the
        // service starts.
        VideoBoxApplication.getNonNullInstance().onConfProcessStarted();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the service, it is not recreated until started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        // The application may already be gone, or the meeting side already stopped; in either case
        // nothing more is done.
        if (app != null && app.isConfProcessRunning()) {
            app.stopConfService();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }
}
