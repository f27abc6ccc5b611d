/*
 * Builds a SettingFragment and stores the two layout flags in its arguments, where SettingFragment
 * reads them back by the same keys.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/** Creates the settings list for the home screen's Settings tab. */
public class SettingsFragmentFactory {

    /**
     * @param inTablet the list opens its pages as tablet dialogs instead of full-screen pages
     * @param showBack the list shows its back button (false where it is a tab's root)
     */
    @NonNull
    public static Fragment createFragment(boolean inTablet, boolean showBack) {
        // The flags go through arguments, not fields, so they survive the fragment being
        // re-created.
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putBoolean(SettingFragment.ARG_IN_TABLET, inTablet);
        args.putBoolean(SettingFragment.ARG_SHOW_BACK, showBack);
        fragment.setArguments(args);
        return fragment;
    }
}
