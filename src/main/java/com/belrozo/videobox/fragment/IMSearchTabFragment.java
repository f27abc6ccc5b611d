package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Search" page: full screen on phones, the base of its tablet dialog. */
public class IMSearchTabFragment extends RoutePageFragment {
    /** The tab the search opens on. */
    public enum TABTYPE {
        MESSAGES, FILES, CONTACTS, CHANNELS
    }

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_im_search_tab_fragment;
    }
}
