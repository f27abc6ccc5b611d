/*
 * Besides the title override, a static launcher builds this page's arguments and asks
 * SimpleActivity to host the page for a result.
 */
package com.belrozo.videobox.fragment;

import us.zoom.videomeetings.R;

/** The "Share to" page: full screen on phones, the base of its tablet dialog. */
public class BaseRouteFragment extends RoutePageFragment {

    /**
     * Opens the page for a result to fragment; the options say which sessions may be picked
     * (E2E, blocked, my notes, third-party storage groups) and in which selection mode.
     */
    public static void show(@androidx.annotation.Nullable androidx.fragment.app.Fragment fragment,
                            @androidx.annotation.Nullable android.os.Bundle bundle, boolean containE2E,
                            boolean containBlock, boolean containMyNotes, int uiModeSelectSession,
                            boolean contain3rdGroup, int requestCode) {
        // A fresh bundle is filled, so the caller's bundle is never written to; its entries go in
        // first, so the five option keys put afterwards win over any same-named ones it held.
        android.os.Bundle args = new android.os.Bundle();
        if (bundle != null) {
            args.putAll(bundle);
        }
        args.putBoolean("containE2E", containE2E);
        args.putBoolean("containBlock", containBlock);
        args.putBoolean("containMyNotes", containMyNotes);
        args.putInt("uiModeSelectSession", uiModeSelectSession);
        args.putBoolean("contain3rdGroup", contain3rdGroup);
        // The class name and the merged arguments are passed along; fragment and requestCode go
        // through unchanged, a null fragment included.
        com.belrozo.videobox.SimpleActivity.show(fragment, BaseRouteFragment.class.getName(), args, requestCode);
    }

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_base_route_fragment;
    }
}
