package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Select contacts" page: full screen on phones, the base of its tablet dialog. */
public class MMSelectContactsFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_mm_select_contacts_fragment;
    }
}
