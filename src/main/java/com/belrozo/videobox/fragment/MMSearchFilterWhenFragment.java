/*
 * Gives RoutePageFragment the "Date" title; the base class builds the rest of the page.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Date" page: full screen on phones, the base of its tablet dialog. */
public class MMSearchFilterWhenFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_mm_search_filter_when_fragment;
    }
}
