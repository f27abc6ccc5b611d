/*
 * Personal-link page that only supplies its title to RoutePageFragment, and declares the argument
 * key for the link.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Personal link" page: full screen on phones, the base of its tablet dialog. */
public class VanityURLModifyFragment extends RoutePageFragment {
    public static final String ARG_VANITY_URL = "vanity_url";

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_vanity_url_modify_fragment;
    }
}
