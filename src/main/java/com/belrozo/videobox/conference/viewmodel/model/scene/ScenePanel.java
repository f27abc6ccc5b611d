/*
 * Wraps a registered callback as two runnables, so callers can redraw or enable one scene part
 * without knowing its callback type. of returns null for an unregistered callback, and each panel
 * keeps the callback it was built from.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.proxy.ConfUiCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.PageUiCallback;

/**
 * One part of a scene as the screen registered it (the active video, the thumbnail pages, the
 * share viewport): refresh redraws it, show turns it on.
 */
public final class ScenePanel {
    private final Runnable refresher;
    private final Runnable shower;

    private ScenePanel(@NonNull Runnable refresher, @NonNull Runnable shower) {
        this.refresher = refresher;
        this.shower = shower;
    }

    public void refresh() {
        refresher.run();
    }

    public void show() {
        shower.run();
    }

    /** The panel over a UI callback, null when none is registered. */
    @Nullable
    static ScenePanel of(@Nullable ConfUiCallback callback) {
        // show always passes true to onEnabledChanged, so a panel offers no way to disable its
        // part.
        return callback == null ? null : new ScenePanel(callback::onRefresh, () -> callback.onEnabledChanged(true));
    }

    @Nullable
    static ScenePanel of(@Nullable PageUiCallback callback) {
        // Separate overload for page callbacks, with the same behaviour.
        return callback == null ? null : new ScenePanel(callback::onRefresh, () -> callback.onEnabledChanged(true));
    }

    @NonNull
    @Override
    public String toString() {
        return "ScenePanel";
    }
}
