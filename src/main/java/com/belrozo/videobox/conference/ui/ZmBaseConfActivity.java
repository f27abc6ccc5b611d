package com.belrozo.videobox.conference.ui;

/**
 * Base of the meeting screens: a permission-asking activity that counts as a meeting activity,
 * refreshes the system status bar on demand and is told before the meeting UI is recreated
 * (joining or leaving the green room).
 */
public abstract class ZmBaseConfActivity extends ZmBaseConfPermissionActivity {

    @Override
    public boolean isConfActivity() {
        return true;
    }

    /** Applies the full-screen flag and the status-bar paddings. */
    public abstract void updateSystemStatusBar();

    /** Called just before the activity is recreated for the green room. */
    public abstract void onBeforeConfUIRecreate();
}
