package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.fragment.RoutePageFragment;

import us.zoom.videomeetings.R;

/** The "New group" page: full screen on phones, the base of its tablet dialog. */
public class MMCreateGroupBaseFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_mm_create_group_base_fragment;
    }
}
