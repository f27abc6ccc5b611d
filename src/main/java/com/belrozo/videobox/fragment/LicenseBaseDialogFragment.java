/*
 * Gives RoutePageFragment the License title; the base class builds the rest of the page.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "License" page: full screen on phones, the base of its tablet dialog. */
public class LicenseBaseDialogFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_license_base_dialog_fragment;
    }
}
