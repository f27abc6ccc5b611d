/*
 * A plain holder for an enabled flag, which starts false, and an optional Refreshable listener.
 * The two are independent, and clearListener has the same effect as setListener(null).
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

import androidx.annotation.Nullable;

public class ListenerHolder {
    private boolean enabled;
    @Nullable
    private Refreshable listener;

    public void clearListener() {
        this.listener = null;
    }

    @Nullable
    public Refreshable getListener() {
        return this.listener;
    }

    public void setListener(@Nullable Refreshable listener) {
        this.listener = listener;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
