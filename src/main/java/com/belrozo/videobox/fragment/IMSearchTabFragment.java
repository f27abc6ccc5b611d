package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Search" page: full screen on phones, the base of its tablet dialog. */
public class IMSearchTabFragment extends RoutePageFragment {
    /** The tab the search opens on. */
    public enum TABTYPE {
        MESSAGES, FILES, CONTACTS, CHANNELS
    }

    /** Opens the search page on tab (a TABTYPE ordinal), searching in session sessionId. */
    public static void showAsActivity(@androidx.annotation.Nullable androidx.fragment.app.Fragment fragment, int tab,
                                      @androidx.annotation.Nullable String sessionId) {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("tab", tab);
        args.putString("sessionId", sessionId);
        com.belrozo.videobox.SimpleActivity.show(fragment, IMSearchTabFragment.class.getName(), args, 0);
    }

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_im_search_tab_fragment;
    }
}
