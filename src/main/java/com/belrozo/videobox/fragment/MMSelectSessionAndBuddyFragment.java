/*
 * Gives RoutePageFragment the "Select a chat" title; the base class builds the rest of the page.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Select a chat" page: full screen on phones, the base of its tablet dialog. */
public class MMSelectSessionAndBuddyFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_mm_select_session_and_buddy_fragment;
    }
}
