package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Share to" page: full screen on phones, the base of its tablet dialog. */
public class BaseRouteFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_base_route_fragment;
    }
}
