/*
 * Overrides only getTitleResId of RoutePageFragment to return this page's title string; everything
 * else is inherited unchanged.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Call-out number" page: full screen on phones, the base of its tablet dialog. */
public class BaseCallOutDialogFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_base_call_out_dialog_fragment;
    }
}
