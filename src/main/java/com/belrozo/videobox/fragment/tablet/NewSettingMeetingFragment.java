/*
 * Hides the drive-mode view and stores false under the drive_mode_enabled preference, doing
 * neither when that view is null.
 */
package com.belrozo.videobox.fragment.tablet;

import android.view.View;

import com.belrozo.videobox.util.PreferenceUtil;

public class NewSettingMeetingFragment extends SettingsBaseFragment {

    private static final String TAG = "ZmNewSettingMeetingFragment";

    @Override
    protected void hideDriveModeView() {
        if (driveModeView != null) {
            driveModeView.setVisibility(View.GONE);
            PreferenceUtil.saveBooleanValue("drive_mode_enabled", false);
        }
    }
}
