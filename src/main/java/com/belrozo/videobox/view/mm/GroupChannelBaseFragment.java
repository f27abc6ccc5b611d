/*
 * Shows the channel type page under the zm_title_group_channel_base_fragment title. Everything
 * else is inherited from RoutePageFragment.
 */
package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.fragment.RoutePageFragment;

import us.zoom.videomeetings.R;

/** The "Channel type" page: full screen on phones, the base of its tablet dialog. */
public class GroupChannelBaseFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_group_channel_base_fragment;
    }
}
