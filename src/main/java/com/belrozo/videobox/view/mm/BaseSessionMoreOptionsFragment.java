/*
 * Shows the session more-options page under the zm_title_base_session_more_options_fragment title.
 * All other behaviour comes from RoutePageFragment.
 */
package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.fragment.RoutePageFragment;

import us.zoom.videomeetings.R;

/** The "More options" page: full screen on phones, the base of its tablet dialog. */
public class BaseSessionMoreOptionsFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_base_session_more_options_fragment;
    }
}
