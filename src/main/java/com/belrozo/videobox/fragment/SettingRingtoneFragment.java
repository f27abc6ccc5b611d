/*
 * Ringtone settings page that only supplies its title to RoutePageFragment.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Ringtone" page: full screen on phones, the base of its tablet dialog. */
public class SettingRingtoneFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_setting_ringtone_fragment;
    }
}
