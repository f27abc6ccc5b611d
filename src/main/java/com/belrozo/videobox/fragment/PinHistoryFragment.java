/*
 * Pinned-history page that only supplies its title to RoutePageFragment.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Pinned history" page: full screen on phones, the base of its tablet dialog. */
public class PinHistoryFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_pin_history_fragment;
    }
}
