/*
 * Request page that only supplies its title to RoutePageFragment.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Request" page: full screen on phones, the base of its tablet dialog. */
public class RouteRequestFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_route_request_fragment;
    }
}
