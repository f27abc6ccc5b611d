/*
 * Overrides only getTitleResId of RoutePageFragment to return this page's title string; everything
 * else is inherited unchanged.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Call-in country" page: full screen on phones, the base of its tablet dialog. */
public class ChangeCallInCountryFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_change_call_in_country_fragment;
    }
}
