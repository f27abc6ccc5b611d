/*
 * General settings page that only supplies its title to RoutePageFragment.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "General" page: full screen on phones, the base of its tablet dialog. */
public class SettingGeneralFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_setting_general_fragment;
    }
}
