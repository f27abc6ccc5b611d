/*
 * Skin-tone page that only supplies its title to RoutePageFragment.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Skin tone" page: full screen on phones, the base of its tablet dialog. */
public class SkinToneBaseDialogFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_skin_tone_base_dialog_fragment;
    }
}
