/*
 * A Runnable that, once init supplies a direction, handler and listener, reports a held
 * camera-control press and reposts itself on that handler every REPEAT_MS. Setting direction 0, or
 * running before init, makes the next run return without reposting, which ends the loop.
 */
package com.belrozo.videobox.view;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * While a camera-control button is held, tells the listener "still held" (type 2) in the current
 * direction every REPEAT_MS, and posts itself again. Direction 0 (released) ends the repeats.
 */
public class FeccRepeatTask implements Runnable {
    static final long REPEAT_MS = 300;

    private int direction;
    @Nullable
    private Handler handler;
    @Nullable
    private FeccClickListener listener;

    public void init(int direction, @NonNull Handler handler, @NonNull FeccClickListener listener) {
        this.direction = direction;
        this.handler = handler;
        this.listener = listener;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void run() {
        // Returning before postDelayed is what stops the repeats; nothing else removes the pending
        // post.
        if (direction == 0 || handler == null || listener == null) {
            return;
        }
        listener.onFeccClick(2, direction);
        handler.postDelayed(this, REPEAT_MS);
    }
}
