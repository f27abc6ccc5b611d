/*
 * Gives RoutePageFragment the "Add contacts" title; the base class builds the rest of the page.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Add contacts" page: full screen on phones, the base of its tablet dialog. */
public class MMAddBuddySearchBaseFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_mm_add_buddy_search_base_fragment;
    }
}
