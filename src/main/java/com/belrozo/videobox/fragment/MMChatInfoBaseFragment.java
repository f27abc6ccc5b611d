/*
 * Gives RoutePageFragment the "Chat info" title; the base class builds the rest of the page.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Chat info" page: full screen on phones, the base of its tablet dialog. */
public class MMChatInfoBaseFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_mm_chat_info_base_fragment;
    }
}
