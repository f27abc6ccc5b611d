/*
 * Supplies only the title string resource of the feedback page; the rest of the page's behaviour
 * comes from RoutePageFragment.
 */
package com.belrozo.videobox.fragment.dialog2;

import com.belrozo.videobox.fragment.RoutePageFragment;

import us.zoom.videomeetings.R;

/** The "Feedback" page: full screen on phones, the base of its tablet dialog. */
public class FeedbackBaseDialogFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_feedback_base_dialog_fragment;
    }
}
