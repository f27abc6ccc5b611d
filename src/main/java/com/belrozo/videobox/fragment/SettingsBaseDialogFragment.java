/*
 * Personal-note-time page that only supplies its title to RoutePageFragment.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Personal note time" page: full screen on phones, the base of its tablet dialog. */
public class SettingsBaseDialogFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_settings_base_dialog_fragment;
    }
}
