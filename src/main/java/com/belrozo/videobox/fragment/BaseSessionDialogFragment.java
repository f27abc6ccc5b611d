/*
 * Overrides only getTitleResId of RoutePageFragment to return this page's title string; everything
 * else is inherited.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Session" page: full screen on phones, the base of its tablet dialog. */
public class BaseSessionDialogFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_base_session_dialog_fragment;
    }
}
