/*
 * Shows the session members page under the zm_title_base_session_members_fragment title.
 * Everything else is inherited from RoutePageFragment.
 */
package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.fragment.RoutePageFragment;

import us.zoom.videomeetings.R;

/** The "Members" page: full screen on phones, the base of its tablet dialog. */
public class BaseSessionMembersFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_base_session_members_fragment;
    }
}
