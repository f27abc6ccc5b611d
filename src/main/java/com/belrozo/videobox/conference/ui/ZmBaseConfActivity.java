/*
 * Ties each meeting screen's lifecycle to UISessionManager. Every step is forwarded only after the
 * superclass has run its own handling, so the permission base's onDestroy cleanup runs before the
 * manager drops the sessions. Subclasses supply the status-bar refresh and the pre-recreate hook.
 * A subclass that overrides a lifecycle method must call super, or the manager misses that step.
 */
package com.belrozo.videobox.conference.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.UISessionManager;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

/**
 * Base of the meeting screens: a permission-asking activity that counts as a meeting activity,
 * holds the meeting's UI sessions (created with it, told each lifecycle step, dropped when it
 * is destroyed; a screen's result goes to the screen's own views, which show its tip once), refreshes the system status bar on demand and is told
 * before the meeting UI is recreated (joining or leaving the green room).
 */
public abstract class ZmBaseConfActivity extends ZmBaseConfPermissionActivity {

    @Override
    public boolean isConfActivity() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity under the CONF_NORMAL group type; the onActivityDestroy call in
        // onDestroy is the matching end.
        UISessionManager.getInstance().onActivityCreate(this, ZmContextGroupSessionType.CONF_NORMAL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UISessionManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UISessionManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UISessionManager.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UISessionManager.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UISessionManager.getInstance().onActivityDestroy(this);
    }

    /** Applies the full-screen flag and the status-bar paddings. */
    public abstract void updateSystemStatusBar();

    /** Called just before the activity is recreated for the green room. */
    public abstract void onBeforeConfUIRecreate();
}
