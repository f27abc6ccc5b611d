/*
 * Supplies only the title string resource of the details page; the rest of the page's behaviour
 * comes from RoutePageFragment.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Details" page: full screen on phones, the base of its tablet dialog. */
public class ZMBaseRouteDialogFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_zm_base_route_dialog_fragment;
    }
}
