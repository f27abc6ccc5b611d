/*
 * Supplies only the title string resource of the video aspect ratio page; the rest of the page's
 * behaviour comes from RoutePageFragment.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Video aspect ratio" page: full screen on phones, the base of its tablet dialog. */
public class VideoAspectRatioFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_video_aspect_ratio_fragment;
    }
}
