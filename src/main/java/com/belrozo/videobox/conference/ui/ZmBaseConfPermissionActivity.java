/*
 * Serializes permission prompts with a flag, a FIFO queue and a main-looper Handler for delayed
 * requests. requestPermission either posts itself for later, queues the request, or sends it.
 * requestPendingPermission clears the flag and sends the head of the queue. The subclass must call
 * it once per answered prompt, or every later request waits indefinitely.
 */
package com.belrozo.videobox.conference.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Meeting activity that asks for runtime permissions one at a time. The system shows one request
 * at once, so a request made while another is showing waits in a queue; the subclass calls
 * requestPendingPermission() when a result arrives, which sends the next one.
 */
public abstract class ZmBaseConfPermissionActivity extends ZMActivity {

    private static final class PendingPermission {
        final String permission;
        final int requestCode;

        PendingPermission(String permission, int requestCode) {
            this.permission = permission;
            this.requestCode = requestCode;
        }
    }

    @NonNull
    private final Handler permissionHandler = new Handler(Looper.getMainLooper());

    @NonNull
    private final ArrayDeque<PendingPermission> pendingPermissions = new ArrayDeque<>();

    /**
     * True from the moment a prompt is sent until requestPendingPermission runs.
     */
    private boolean requestShowing;

    /**
     * Asks for one permission under requestCode after delayMillis (0 = now). While another request
     * is showing, this one is queued.
     */
    public void requestPermission(@NonNull final String permission, final int requestCode, long delayMillis) {
        if (delayMillis > 0) {
            permissionHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed request re-enters with delay 0, so it is queued or sent
                    // according to the state when it fires; a finishing activity drops it.
                    if (!isFinishing()) {
                        requestPermission(permission, requestCode, 0L);
                    }
                }
            }, delayMillis);
            return;
        }
        if (requestShowing) {
            // There is no duplicate check, so asking for the same permission twice while a prompt
            // is showing queues it twice.
            pendingPermissions.add(new PendingPermission(permission, requestCode));
            return;
        }
        requestShowing = true;
        zm_requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * The shown request was answered: sends the next queued request, if any.
     */
    public void requestPendingPermission() {
        // The flag is cleared before polling so that the re-entered call sends the next request
        // instead of queueing it again. For example, with A showing and B queued, the answer to A
        // clears the flag and B is sent at once.
        requestShowing = false;
        PendingPermission next = pendingPermissions.poll();
        if (next != null) {
            requestPermission(next.permission, next.requestCode, 0L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes delayed requests that have not run yet, so they cannot fire on a destroyed
        // activity, and empties the queue.
        permissionHandler.removeCallbacksAndMessages(null);
        pendingPermissions.clear();
    }
}
