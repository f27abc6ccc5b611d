/*
 * Overrides only getTitleResId of RoutePageFragment to return this page's title string; everything
 * else is inherited without change.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Classification level" page: full screen on phones, the base of its tablet dialog. */
public class ClassificationLevelBaseFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_classification_level_base_fragment;
    }
}
