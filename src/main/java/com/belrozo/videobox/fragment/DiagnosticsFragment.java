/*
 * Overrides only getTitleResId of RoutePageFragment to return this page's title string; everything
 * else is inherited.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Diagnostics" page: full screen on phones, the base of its tablet dialog. */
public class DiagnosticsFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_diagnostics_fragment;
    }
}
