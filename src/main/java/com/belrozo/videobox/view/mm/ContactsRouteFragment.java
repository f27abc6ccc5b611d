/*
 * Shows the contacts route page under the zm_title_contacts_route_fragment title. Everything else
 * is inherited from RoutePageFragment.
 */
package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.fragment.RoutePageFragment;

import us.zoom.videomeetings.R;

/** The "Contacts" page: full screen on phones, the base of its tablet dialog. */
public class ContactsRouteFragment extends RoutePageFragment {

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_contacts_route_fragment;
    }
}
