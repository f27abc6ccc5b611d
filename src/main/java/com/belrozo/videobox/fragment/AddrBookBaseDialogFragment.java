/*
 * Overrides only getTitleResId of RoutePageFragment to return this page's title string; everything
 * else is inherited unchanged.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Contacts settings" page: full screen on phones, the base of its tablet dialog. */
public class AddrBookBaseDialogFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_addr_book_base_dialog_fragment;
    }
}
