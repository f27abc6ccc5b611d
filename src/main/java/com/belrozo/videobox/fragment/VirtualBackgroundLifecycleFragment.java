/*
 * Supplies only the title string resource of the virtual background page; the rest of the page's
 * behaviour comes from RoutePageFragment.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Virtual background" page: full screen on phones, the base of its tablet dialog. */
public class VirtualBackgroundLifecycleFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_virtual_background_lifecycle_fragment;
    }
}
