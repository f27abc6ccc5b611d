/*
 * Overrides only getTitleResId of RoutePageFragment to return this page's title string; everything
 * else is inherited unchanged.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "About" page: full screen on phones, the base of its tablet dialog. */
public class BaseAboutUrlDialogFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_base_about_url_dialog_fragment;
    }
}
