/*
 * Finds breakout message tips by scanning a fragment manager's fragments for tags that start with
 * TAG, then asks TipMessageHelper about each match. isShown stops at the first shown tip, while
 * dismissAll visits every match. A null manager counts as having no tips, so both return false.
 */
package com.belrozo.videobox.confapp.bo;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.view.TipMessageHelper;

/**
 * The breakout rooms' message tips (a message the host broadcasts to all rooms); several may be
 * shown at once, each under a tag that starts with TAG. The meeting screen asks whether any is
 * shown and closes them all.
 */
public final class BOMessageTip {

    public static final String TAG = "BOMessageTip";

    private BOMessageTip() {
    }

    public static boolean isShown(@Nullable FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        for (Fragment fragment : fm.getFragments()) {
            String tag = fragment.getTag();
            // Tags are matched by prefix, so each tip can carry its own tag (TAG plus a suffix)
            // and still be found.
            if (tag != null && tag.startsWith(TAG) && TipMessageHelper.isShown(fm, tag)) {
                return true;
            }
        }
        return false;
    }

    /** Closes every breakout message tip; true if one was shown. */
    public static boolean dismissAll(@Nullable FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        boolean dismissed = false;
        for (Fragment fragment : fm.getFragments()) {
            String tag = fragment.getTag();
            // The loop does not stop at the first dismissed tip, so every matching tip is closed,
            // and dismissed records whether any was.
            if (tag != null && tag.startsWith(TAG) && TipMessageHelper.dismiss(fm, tag)) {
                dismissed = true;
            }
        }
        return dismissed;
    }
}
