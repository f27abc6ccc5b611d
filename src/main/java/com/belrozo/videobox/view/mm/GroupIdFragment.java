/*
 * Shows the group ID page under the zm_title_group_id_fragment title, with everything else from
 * RoutePageFragment. TAG is a fixed name for this fragment.
 */
package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.fragment.RoutePageFragment;

import us.zoom.videomeetings.R;

/** The "Group ID" page: full screen on phones, the base of its tablet dialog. */
public class GroupIdFragment extends RoutePageFragment {
    public static final String TAG = "GroupIdFragment";

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_group_id_fragment;
    }
}
