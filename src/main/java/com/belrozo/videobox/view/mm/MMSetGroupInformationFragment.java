/*
 * Supplies the title string for the group information page; its layout and behaviour come from
 * RoutePageFragment.
 */
package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.fragment.RoutePageFragment;

import us.zoom.videomeetings.R;

/** The "Group information" page: full screen on phones, the base of its tablet dialog. */
public class MMSetGroupInformationFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_mm_set_group_information_fragment;
    }
}
