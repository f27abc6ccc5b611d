/*
 * Gives RoutePageFragment the "Send image" title; the base class builds the rest of the page.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Send image" page: full screen on phones, the base of its tablet dialog. */
public class MMImageSendConfirmBaseFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_mm_image_send_confirm_base_fragment;
    }
}
